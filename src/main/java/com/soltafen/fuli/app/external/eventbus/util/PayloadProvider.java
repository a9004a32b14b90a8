/*
 * Lets an event hand out an attached object of any type.
 */
package com.soltafen.fuli.app.external.eventbus.util;

public interface PayloadProvider {

    public abstract Object getPayload();
}
