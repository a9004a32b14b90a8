/*
 * Turns a throwable into a string resource id through its ExceptionMessageMapper, and falls back
 * to defaultMessageResId when neither the throwable nor any of its causes is mapped.
 */
package com.soltafen.fuli.app.external.eventbus.util;

import android.content.res.Resources;
import android.util.Log;

import com.soltafen.fuli.app.external.eventbus.EventBus;

public class ErrorMessageResolver {


    Class<?> throwableClass;
    int defaultMessageResId;
    int errorCodeResId;


    Resources resources;


    EventBus config;


    int maxDepth;


    boolean initialized;


    String logTag;


    ExceptionMessageMapper mapper;

    public int getMessageResourceId(Throwable error) {
        // The mapper must be assigned before this call; null here means no class in the cause
        // chain matched.
        Integer result = mapper.findMessageResourceId(error);

        if(result != null) {
            return result;
        }
        else {
            Log.d(EventBus.TAG, "No specific message ressource ID found for " + error);
            return defaultMessageResId;
        }
    }

    EventBus getConfig() {
        if(config != null) {
            return config;
        }
        return EventBus.getDefault();
    }
}
