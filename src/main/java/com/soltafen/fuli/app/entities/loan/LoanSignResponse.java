/*
 * Holds the two strings of the loan sign reply. Both stay null if the server leaves them out, so
 * check them before passing them on.
 */
package com.soltafen.fuli.app.entities.loan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 借款 SDK 签名接口的返回：mac 和 sign 交给 XdSdkManager.init。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoanSignResponse implements Serializable {

    private String mac;
    private String sign;

    public String getMac() {
        return mac;
    }

    public String getSign() {
        return sign;
    }
}
