/*
 * Process-wide holder for the SDK login token: getInstance lazily creates one shared instance, and
 * setToken and getToken read and write its single field.
 */
package com.talteno.msydsdk.login;

/**
 * SDK 登录 token
 */
public class TokenManager {

    private static TokenManager instance;

    /**
     * Null until the first setToken call.
     */
    private String token;

    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
