package com.soltafen.fuli.app.ui.callback;

public interface EventCallback
{
    /**
     * Called by the login fragment once the login has succeeded.
     */
    void onLoginSuccess();
}
