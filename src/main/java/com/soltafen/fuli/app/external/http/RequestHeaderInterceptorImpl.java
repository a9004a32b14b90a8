/*
 * Creates the interceptor through create, which stores the given Context and copies it into the
 * inherited context field that intercept reads.
 */
package com.soltafen.fuli.app.external.http;

import android.content.Context;

public final class RequestHeaderInterceptorImpl
    extends RequestHeaderInterceptor
{

  private Context appContext;

  private RequestHeaderInterceptorImpl(Context context) {
    appContext = context;
    init();
  }

  public static RequestHeaderInterceptorImpl create(Context context) {
    return new RequestHeaderInterceptorImpl(context);
  }

  private void init() {
    context = appContext;
  }

}
