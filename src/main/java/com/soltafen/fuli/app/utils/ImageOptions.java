/*
 * Subclasses Glide's RequestOptions so that each chaining setter returns ImageOptions instead of
 * RequestOptions, which keeps this type through a chain in ImageRequestBuilder and
 * ImageRequestManager. Every override only calls the base method and casts its result back, adding
 * no behaviour of its own. The class and all its overrides are final, so no further subclass can
 * change them.
 */
package com.soltafen.fuli.app.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions implements Cloneable {
    /**
     * Starts a fresh options object with a single bitmap transformation; ImageLoader.loadRounded
     * uses it for the rounded-corner transform.
     */
    public static ImageOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new ImageOptions().transform(transformation);
    }

    @Override
    public final ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final ImageOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (ImageOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public final ImageOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final ImageOptions priority(Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @Override
    public final ImageOptions placeholder(int id) {
        return (ImageOptions) super.placeholder(id);
    }

    @Override
    public final ImageOptions error(int id) {
        return (ImageOptions) super.error(id);
    }

    @Override
    public final ImageOptions skipMemoryCache(boolean set) {
        return (ImageOptions) super.skipMemoryCache(set);
    }

    @Override
    public final ImageOptions override(int width, int height) {
        return (ImageOptions) super.override(width, height);
    }

    @Override
    public final ImageOptions signature(Key value) {
        return (ImageOptions) super.signature(value);
    }

    /**
     * The cast expects super.clone() to return the same runtime class, as Object.clone does.
     */
    @Override
    public final ImageOptions clone() {
        return (ImageOptions) super.clone();
    }

    /**
     * Typed option setter; the generic signature makes the value type match the Option's type
     * parameter at compile time.
     */
    @Override
    public final <T> ImageOptions set(Option<T> option, T value) {
        return (ImageOptions) super.set(option, value);
    }

    @Override
    public final ImageOptions decode(Class<?> resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @Override
    public final ImageOptions downsample(DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    @Override
    public final ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    @Override
    public final ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    @Override
    public final ImageOptions fitCenter() {
        return (ImageOptions) super.fitCenter();
    }

    @Override
    public final ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    @Override
    public final ImageOptions centerInside() {
        return (ImageOptions) super.centerInside();
    }

    @Override
    public final ImageOptions transform(Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    @SafeVarargs
    @Override
    public final ImageOptions transforms(Transformation<Bitmap>... transformations) {
        return (ImageOptions) super.transforms(transformations);
    }

    /**
     * Copies the settings of another options object into this one; ImageRequestBuilder and
     * ImageRequestManager use it to turn plain RequestOptions into ImageOptions.
     */
    @Override
    public final ImageOptions apply(RequestOptions options) {
        return (ImageOptions) super.apply(options);
    }
}
