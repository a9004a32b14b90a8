/*
 * Loads images into ImageViews through Glide. It picks a GIF or drawable request from the URL
 * suffix and a disk cache strategy from the storage permission, and can add a placeholder, an
 * error image and bitmap transformations. The context and deviceUtils fields are not set here: the
 * MainThreadImageLoader subclass fills them in init(), and every load method reads them.
 * loadBitmap fetches a Bitmap on a new thread and hands it to notifyBitmap(), which subclasses can
 * override to change the thread the callback runs on.
 */
package com.soltafen.fuli.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soltafen.fuli.app.external.util.RoundedBitmapTransform;

public class ImageLoader {
    ScreenUtil deviceUtils;
    Context context;

    public ImageLoader() {
    }

    /**
     * Passes -1 as defaultImage, so an empty URL loads nothing at all.
     */
    public void load(ImageView target, String url) {
        loadWithOptions(target, url, -1);
    }

    /**
     * A null or empty URL falls back to loadResource() with defaultImage as the image, but only
     * when defaultImage is not -1.
     */
    public void loadWithOptions(ImageView target, String url, int defaultImage, Transformation<Bitmap>... options) {
        if (target == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder requestBuilder;
            // The suffix check is case-insensitive, so both .gif and .GIF URLs build a GIF
            // request.
            String urlLower = url.toLowerCase();
            if (urlLower.endsWith(".gif")) {
                requestBuilder = GlideHelper.getRequests(context).asGif();
            } else {
                requestBuilder = GlideHelper.getRequests(context).asDrawable();
            }
            DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
            // Without the write-storage permission, strategy NONE is used instead of ALL.
            if (!deviceUtils.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                strategy = DiskCacheStrategy.NONE;
            }

            // Gif urls always end up with strategy NONE, whatever the permission check gave.
            if (urlLower.endsWith(".gif")) {
                try {
                    strategy = DiskCacheStrategy.NONE;
                } catch (Exception e) {
                    // ignore
                }
            }
            // A null or empty options array skips transformations() and sends the request without
            // them.
            if (options != null && options.length > 0) {
                requestBuilder.load(url)
                        .transformations(options)
                        .placeholder(defaultImage)
                        .error(defaultImage)
                        .diskCacheStrategy(strategy)
                        .into(target);
            } else {
                requestBuilder.load(url)
                        .placeholder(defaultImage)
                        .error(defaultImage)
                        .diskCacheStrategy(strategy)
                        .into(target);
            }
        } else if (defaultImage != -1) {
            loadResource(target, defaultImage, defaultImage, options);
        }

    }

    /**
     * Loads a drawable resource id with the same placeholder, error image and permission-based
     * disk cache rules as loadWithOptions, without the GIF case.
     */
    public void loadResource(ImageView target, int res, int defaultImage, Transformation<Bitmap>... options) {
        if (target == null) {
            return;
        }
        ImageRequestBuilder<Drawable> requestBuilder = GlideHelper.getRequests(context).asDrawable();
        DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
        if (!deviceUtils.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            strategy = DiskCacheStrategy.NONE;
        }
        if (options != null && options.length > 0) {
            requestBuilder.load(res)
                    .transformations(options)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .diskCacheStrategy(strategy)
                    .into(target);
        } else {
            requestBuilder.load(res)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .diskCacheStrategy(strategy)
                    .into(target);
        }
    }


    public interface BitmapCallback {
        public void onBitmapReady(String url, Bitmap bitmap, int originWidth, int originHeight);
    }

    /**
     * Returns at once on an empty URL or a null callback. Otherwise a new thread blocks on
     * submit().get() until the bitmap is ready.
     */
    public void loadBitmap(final String url, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = GlideHelper.getRequests(context).asBitmap().load(url).submit().get();
            } catch (Exception e) {
                // A failed load leaves bitmap null, and notifyBitmap() then skips the callback, so
                // callers get no call at all on failure.
                e.printStackTrace();
            }
            notifyBitmap(url, bitmap, callback);
        }).start();

    }

    /**
     * In this class the callback runs on the thread that called notifyBitmap, which for loadBitmap
     * is the worker thread.
     */
    public void notifyBitmap(final String url, final Bitmap bitmap, final BitmapCallback callback) {
        if (bitmap != null) {
            callback.onBitmapReady(url, bitmap, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Each string goes through Color.parseColor, so a color name or hex value it does not
     * recognise throws IllegalArgumentException.
     */
    public GradientDrawable createGradient(GradientDrawable.Orientation orientation, String... colorString) {
        int[] colors = new int[colorString.length];
        for (int i = 0; i < colorString.length; i++) {
            colors[i] = Color.parseColor(colorString[i]);
        }
        return createGradient(orientation, colors);
    }

    public GradientDrawable createGradient(GradientDrawable.Orientation orientation, int... colors) {
        return new GradientDrawable(orientation, colors);
    }


    /**
     * Converts the corner radius from dp to pixels with deviceUtils and uses AUTOMATIC disk
     * caching, without the storage-permission check the other loaders make.
     */
    public void loadRounded(ImageView iv, String imageUrl, float dpi) {
        ImageOptions options = ImageOptions.bitmapTransform(new RoundedBitmapTransform(deviceUtils.dpToPx(dpi)));
        GlideHelper.getRequests(context)
                .load(imageUrl)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(iv);

    }
}
