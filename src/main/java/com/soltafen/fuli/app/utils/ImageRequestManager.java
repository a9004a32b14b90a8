package com.soltafen.fuli.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every builder this manager creates is an ImageRequestBuilder, which is what the casts in f(),
 * g(), h() and load rely on.
 */
public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // ImageLoader2 chains placeholder(int) and the other setters, and those exist only on this
        // builder type.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> f() {
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    @Override
    public ImageRequestBuilder<GifDrawable> g() {
        return (ImageRequestBuilder<GifDrawable>) super.g();
    }

    @Override
    public ImageRequestBuilder<Drawable> h() {
        return (ImageRequestBuilder<Drawable>) super.h();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void a(RequestOptions toSet) {
        // Options are wrapped before storing, so builders always start from an ImageOptions.
        if (toSet instanceof ImageOptions) {
            super.a(toSet);
        } else {
            super.a(new ImageOptions().apply(toSet));
        }
    }
}
