/*
 * Holds a response head read from JSON: a response code, a timestamp and a message, with unknown
 * keys ignored.
 */
package com.soltafen.fuli.app.entities.loan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoanSignResponseHead implements Serializable{

    /**
     * The property is named after its getter, so it is resp_code in JSON.
     */
    private String resp_code;
    private long timestamp;
    private String message;

    public String getResp_code() {
        return resp_code;
    }

    public void setResp_code(String resp_code) {
        this.resp_code = resp_code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The setter accepts an int, which is widened into the long field on assignment.
     */
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
