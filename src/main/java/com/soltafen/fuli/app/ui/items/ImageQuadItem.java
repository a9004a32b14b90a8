/*
 * Expose list item showing four images in a two-by-two grid; the holder keeps their views.
 */
package com.soltafen.fuli.app.ui.items;

import com.soltafen.fuli.app.external.views.NetworkImageView;

public class ImageQuadItem extends ExposeItem {

    public ImageQuadHolder holder;

    public static class ImageQuadHolder {
        public NetworkImageView topLeftImage;
        public NetworkImageView topRightImage;
        public NetworkImageView bottomLeftImage;
        public NetworkImageView bottomRightImage;
    }
}
