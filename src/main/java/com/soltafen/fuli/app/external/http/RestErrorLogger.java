/*
 * Receives Spring REST client exceptions through RestErrorHandler and passes each message to a
 * tagged Logger. RestErrorLoggerImpl sets the context and moves the logging onto the UI thread.
 */
package com.soltafen.fuli.app.external.http;

import android.content.Context;

import com.soltafen.fuli.app.external.base.BaseHandler;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.Logger;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * Spring REST errors arrive here. The context field must be set before an error is handled.
 */
public class RestErrorLogger extends BaseHandler
    implements RestErrorHandler {

    Logger logger;
    /**
     * Null until a subclass sets it, and isNetworkConnected receives it as it is.
     */
    Context context;

    public RestErrorLogger() {
        logger = Logger.forTag("MyRestErrorHandler");
    }

    /**
     * Package-private, so the subclass in this package can override it.
     */
    void logError(String message) {
        // A message is logged only while the network reports as not connected.
        if(!AppUtils.isNetworkConnected(context))
                logger.log("Rest Error..." + message);
    }

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException ex)
    {
        logError(ex.getMessage());
    }

}
