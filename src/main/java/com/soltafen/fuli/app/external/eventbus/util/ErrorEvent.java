/*
 * Carries a success flag, an error throwable and a payload object, exposing the payload through
 * PayloadProvider.
 */
package com.soltafen.fuli.app.external.eventbus.util;

public class ErrorEvent implements PayloadProvider {

    protected boolean successful;

    protected Throwable throwable;

    private Object payload;

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
