/*
 * Each instance takes its loader from MainThreadImageLoader when constructed, and loadImage hands
 * the URL, a default resource id and an empty transformation array to it. A caller that needs the
 * image size can also get a callback with a drawable and the pixel width and height.
 */
package com.soltafen.fuli.app.external.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.load.Transformation;
import com.soltafen.fuli.app.external.util.ImageCache;
import com.soltafen.fuli.app.utils.ImageLoader;
import com.soltafen.fuli.app.utils.MainThreadImageLoader;

/**
 * Image view that loads URLs through the ImageLoader returned by MainThreadImageLoader.
 */
public class NetworkImageView extends AppCompatImageView {

    protected Context context;

    /**
     * Shared by all instances and fetched once, from the context of the first view constructed.
     */
    private static ImageCache imageCache = null;

    private ImageLoader imageLoader;

    public NetworkImageView(Context context) {
        super(context);
        initImageLoader(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageLoader(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImageLoader(context);
    }

    private void initImageLoader(Context context) {
        this.context = context;
        this.imageLoader = MainThreadImageLoader.getInstance(context);
        if(imageCache == null) {
            imageCache = ImageCache.getInstance(context);
        }
    }

    public void loadImage(String url, int defaultImageResId, final OnImageLoadedListener
            loadedListener) {

        // Clears any tag on this view, including one a caller set just before loading.
        setTag(null);
        if(loadedListener != null) {
            // The size callback comes from a separate loadBitmap request, whose bitmap is wrapped
            // in a BitmapDrawable before the listener gets it.
            imageLoader.loadBitmap(url, (source, bitmap, width, height) -> {
                Drawable drawable = new BitmapDrawable(bitmap);
                loadedListener.onImageLoaded(drawable, width, height);
            });
        }
        this.imageLoader.loadWithOptions(this, url, defaultImageResId, new Transformation[0]);
    }

    public interface OnImageLoadedListener {

        void onImageLoaded(Drawable drawable, int width, int height);
    }
}
