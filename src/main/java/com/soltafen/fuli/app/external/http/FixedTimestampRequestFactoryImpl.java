/*
 * Builds a FixedTimestampRequestFactory through a static create method, copying the given Context
 * into the inherited context field during construction.
 */
package com.soltafen.fuli.app.external.http;

import android.content.Context;

public final class FixedTimestampRequestFactoryImpl
        extends FixedTimestampRequestFactory
{

    private Context appContext;

    private FixedTimestampRequestFactoryImpl(Context context) {
        appContext = context;
        init();
    }

    public static FixedTimestampRequestFactoryImpl create(Context context) {
        return new FixedTimestampRequestFactoryImpl(context);
    }

    private void init() {
        context = appContext;
    }

}
