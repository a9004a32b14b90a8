/*
 * Maps throwables to string resource ids by class, trying the throwable and then each cause in
 * turn. At each level the exact class wins, and otherwise the most specific mapped superclass. The
 * mappings map must be filled before any lookup.
 */
package com.soltafen.fuli.app.external.eventbus.util;

import android.util.Log;

import com.soltafen.fuli.app.external.eventbus.EventBus;

import java.util.Map;

public class ExceptionMessageMapper {

    public Map<Class<? extends Throwable>, Integer> mappings;

    public Integer findMessageResourceId(Throwable error) {
        // Walk the cause chain, at most 20 levels deep
        Throwable cur = error;
        // The walk stops after 20 levels, at a null cause, or when a cause points back to the
        // starting error. A RuntimeException wrapping an IOException, with only IOException
        // mapped, returns that id on the second pass.
        int safetyNet = 20;
        Integer resId;
        do {
            resId = findMappedResourceIdByClass(cur);
            if(resId != null) {
                return resId;
            }
            cur = cur.getCause();
            if(--safetyNet <= 0 || cur == error || cur == null) {
                break;
            }
        }
        while(true);

        Log.d(EventBus.TAG, "No specific message ressource ID found for " + error);
        return null;
    }

    protected Integer findMappedResourceIdByClass(Throwable error) {

        Class<? extends Throwable> errorClass = error.getClass();

        Integer resId = mappings.get(errorClass);
        if(resId == null) {

            Class<? extends Throwable> bestClass = null;
            for(Map.Entry<Class<? extends Throwable>, Integer> entry : mappings.entrySet()) {
                Class<? extends Throwable> clazz = entry.getKey();
                // With Exception and IOException both mapped, a FileNotFoundException matches
                // both, and IOException wins because Exception is assignable from it.
                if(clazz.isAssignableFrom(errorClass) && (bestClass == null || bestClass
                        .isAssignableFrom(clazz))) {
                    resId = entry.getValue();
                    bestClass = clazz;
                }
            }
        }
        return resId;
    }
}
