/*
 * Declares the single timestamp call; RestClientErrorHandling adds setRestErrorHandler so failures
 * can be reported instead of thrown.
 */
package com.soltafen.fuli.app.api2;

import com.soltafen.fuli.app.entities.SysDate;
import com.soltafen.fuli.app.external.base.BaseResponse;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

public interface SysDateService extends RestClientErrorHandling {

    BaseResponse<SysDate> getSysDate();

}
