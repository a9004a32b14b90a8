package com.soltafen.fuli.app.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override narrows a chained RequestOptions call back to ImageOptions so chains keep the
 * subtype. Each cast throws ClassCastException if the superclass returns another RequestOptions
 * type.
 */
public final class ImageOptions extends RequestOptions implements Cloneable {
    public static ImageOptions transform(Transformation<Bitmap> transformation) {
        // Builds a fresh options object holding a single bitmap transformation, as used by
        // loadRounded.
        return new ImageOptions().a(transformation);
    }

    @Override
    public final ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final ImageOptions b(boolean flag) {
        return (ImageOptions) super.b(flag);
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
    public final ImageOptions a(int id) {
        return (ImageOptions) super.a(id);
    }

    @Override
    public final ImageOptions b(int id) {
        return (ImageOptions) super.b(id);
    }

    @Override
    public final ImageOptions c(boolean set) {
        return (ImageOptions) super.c(set);
    }

    @Override
    public final ImageOptions override(int width, int height) {
        return (ImageOptions) super.override(width, height);
    }

    @Override
    public final ImageOptions b(com.bumptech.glide.c.h value) {
        return (ImageOptions) super.b(value);
    }

    @Override
    public final ImageOptions a() {
        return (ImageOptions) super.a();
    }

    @Override
    public Object clone() {
        // clone() returns the result of a(), not Object.clone's field copy.
        return a();
    }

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
    public final ImageOptions d() {
        return (ImageOptions) super.d();
    }

    @Override
    public final ImageOptions e() {
        return (ImageOptions) super.e();
    }

    @Override
    public final ImageOptions f() {
        return (ImageOptions) super.f();
    }

    @Override
    public final ImageOptions g() {
        return (ImageOptions) super.g();
    }

    @Override
    public final ImageOptions h() {
        return (ImageOptions) super.h();
    }

    @Override
    public final ImageOptions a(Transformation<Bitmap> transformation) {
        return (ImageOptions) super.a(transformation);
    }

    @SafeVarargs
    @Override
    public final ImageOptions transforms(Transformation<Bitmap>... transformations) {
        return (ImageOptions) super.transforms(transformations);
    }

    /**
     * ImageRequestBuilder and ImageRequestManager use this to merge plain RequestOptions into a
     * new ImageOptions.
     */
    @Override
    public final ImageOptions apply(RequestOptions options) {
        return (ImageOptions) super.apply(options);
    }
}
