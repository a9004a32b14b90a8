/*
 * Declares a GET that fetches a sign for a timestamp, operation type, client OS and open id, with
 * handler-based error routing.
 */
package com.soltafen.fuli.app.api2;

import com.soltafen.fuli.app.entities.loan.LoanSignResponse;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

public interface LoanSignService extends RestClientErrorHandling {

    /*
    * 获取 sign
    * */
    LoanSignResponse getLoanSign(long timeStamp, String operType, String clientOs, String openId);

}
