/*
 * Holds the body fields of a loan sign request: an openId, an operation type and a client OS
 * string.
 */
package com.soltafen.fuli.app.entities.loan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoanSignRequestBody implements Serializable {
    private String openId;
    /**
     * Jackson names properties after the getters, so the underscored fields appear in JSON as
     * oper_type and client_os, while openId keeps its camel case.
     */
    private String oper_type;
    private String client_os;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOper_type() {
        return oper_type;
    }

    public void setOper_type(String oper_type) {
        this.oper_type = oper_type;
    }

    public String getClient_os() {
        return client_os;
    }

    public void setClient_os(String client_os) {
        this.client_os = client_os;
    }
}
