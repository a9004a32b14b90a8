/*
 * Builds a SignedRequestFactory whose context is set and whose server cache is fetched in the
 * constructor, so addTimestamp can read the ServerDate offset.
 */
package com.soltafen.fuli.app.external.http;

import android.content.Context;

public final class SignedRequestFactoryImpl
    extends SignedRequestFactory
{

  private Context appContext;

  private SignedRequestFactoryImpl(Context context) {
    appContext = context;
    init();
  }

  public static SignedRequestFactoryImpl create(Context context) {
    return new SignedRequestFactoryImpl(context);
  }

  private void init() {
    context = appContext;
    initServerCache();
  }

}
