/*
 * Holds an image slot's container together with its main and delete images; bindView finds both
 * images inside the container.
 */
package com.soltafen.fuli.app.ui.items;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltafen.fuli.app.R;

public class ImageHolder {
    public FrameLayout container;
    public ImageView mainImage;
    public ImageView deleteImage;

    public void bindView(FrameLayout container) {
        this.container = container;
        // A null container leaves the image fields as they were.
        if (container != null) {
            mainImage = (ImageView) container.findViewById(R.id.image_main);
            deleteImage = (ImageView) container.findViewById(R.id.image_delete);
        }
    }

    public void setDeleteVisible(boolean visible) {
        if (deleteImage != null) {
            // GONE hides the delete image without keeping its space. Calls made before bindView
            // finds the image do nothing.
            deleteImage.setVisibility(visible ? ImageView.VISIBLE : ImageView.GONE);
        }
    }
}
