/*
 * Concrete handler built through create. The constructor stores the context, init copies it into
 * the inherited field, and logError is overridden to post the base logging to the UI thread.
 */
package com.soltafen.fuli.app.external.http;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class RestErrorLoggerImpl
    extends RestErrorLogger
{

  /**
   * Held only to hand to init, since the base class reads its own inherited context.
   */
  private Context appContext;

  private RestErrorLoggerImpl(Context context) {
    appContext = context;
    // init must run here, before any error arrives, or the base check would receive a null
    // context.
    init();
  }

  /**
   * The only way to build one. It copies the context into the inherited field that logError
   * checks.
   */
  public static RestErrorLoggerImpl create(Context context) {
    return new RestErrorLoggerImpl(context);
  }

  private void init() {
    context = appContext;
  }

  // Logs on the UI thread
  @Override
  void logError(final String message) {
    // Runs the base check and log later on the UI thread with no delay. It does not run inline on
    // the caller's thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        // The qualified super call reaches the base method from inside the Runnable. A plain
        // logError would call this override again and repost without end.
        RestErrorLoggerImpl.super.logError(message);
      }

    }
    , 0L);
  }

}
