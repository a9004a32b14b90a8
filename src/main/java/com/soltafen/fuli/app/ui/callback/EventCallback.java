package com.soltafen.fuli.app.ui.callback;

public interface EventCallback
{
    /**
     * Takes any number of values; what each one means is agreed between the caller and the
     * receiver.
     */
    void onEvent2(Object... data);
}
