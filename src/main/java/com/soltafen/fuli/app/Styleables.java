package com.soltafen.fuli.app;

/**
 * The styleable arrays aapt generates in R, under the names the views read them by. Each array
 * lists its attributes in name order, which is the index order the views use.
 */
public final class Styleables {

    public static final class Styleable {
        public static final int[] BulletinView = R.styleable.BulletinView;
        public static final int[] MyViewFinderView = R.styleable.MyViewFinderView;
        public static final int[] RadiusButton = R.styleable.RadiusButton;
    }

    public static final class NetworkImageViewStyleable {
        public static final int[] NetworkImageView = R.styleable.NetworkImageView;
    }
}
