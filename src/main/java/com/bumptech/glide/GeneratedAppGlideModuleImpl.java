/*
 * Supplies Glide with a factory, so each request manager that Glide creates is an
 * ImageRequestManager built from the same four arguments Glide passes in.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.soltafen.fuli.app.utils.ImageRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, found by Glide under this name: Glide.with(...) hands out
 * ImageRequestManager, which GlideHelper.getRequests casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Returning an empty set keeps every discovered library module active.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                    Context context) {
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
