/*
 * Gives a request head stamped with the current time in seconds when it is created.
 */
package com.soltafen.fuli.app.entities.loan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoanSignRequestHead implements Serializable {
    private long timestamp;

    public LoanSignRequestHead() {
        // Milliseconds divided by 1000: 1600000000123 becomes 1600000000, and the Timestamp round
        // trip returns that value unchanged; no setter exists.
        java.sql.Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis() / 1000L);
        this.timestamp=timestamp.getTime();
    }

    public long getTimestamp() {
        return timestamp;
    }
}
