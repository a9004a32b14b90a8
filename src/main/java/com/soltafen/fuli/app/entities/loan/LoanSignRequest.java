/*
 * Wraps a loan sign request as a head, which holds a timestamp, and a body, which holds the caller
 * fields; Jackson maps both through the getters and setters.
 */
package com.soltafen.fuli.app.entities.loan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 贷款请求的实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoanSignRequest implements Serializable{
    private LoanSignRequestHead head;
    private LoanSignRequestBody body;

    public LoanSignRequestHead getHead() {
        return head;
    }

    public void setHead(LoanSignRequestHead head) {
        this.head = head;
    }

    public LoanSignRequestBody getBody() {
        return body;
    }

    public void setBody(LoanSignRequestBody body) {
        this.body = body;
    }
}
