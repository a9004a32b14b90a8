/*
 * Extends Glide's RequestBuilder with setters for disk cache strategy, int placeholder, int error
 * image and varargs bitmap transformations, which ImageLoader chains before into(). Each setter
 * stores its change in the inherited requestOptions field as an ImageOptions and returns this
 * builder. The load, apply and clone overrides only narrow the return type, so chains keep
 * ImageRequestBuilder.
 */
package com.soltafen.fuli.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so builders are created only inside this package, as
     * ImageRequestManager.as() does.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context
            context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // If the options from getMutableOptions() are already ImageOptions, they are changed
        // through them. Otherwise the current requestOptions are copied into a new ImageOptions by
        // apply(), so settings made earlier in the chain carry over.
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    /**
     * Same convert-or-reuse pattern as diskCacheStrategy, so a plain RequestOptions becomes
     * ImageOptions on the first setter called in a chain.
     */
    public ImageRequestBuilder<TranscodeType> placeholder(int drawableResId) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).placeholder(drawableResId);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).placeholder(drawableResId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> error(int drawableResId) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).error(drawableResId);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).error(drawableResId);
        }
        return this;
    }

    /**
     * Hands the whole array to ImageOptions.transforms in a single call rather than one call per
     * transformation.
     */
    public ImageRequestBuilder<TranscodeType> transformations(Transformation<Bitmap>... transformations) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).transforms(transformations);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).transforms(transformations);
        }
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> load(String model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<TranscodeType> load(byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * The cast relies on super.clone() keeping the runtime class of this builder.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
