/*
 * Declares the update-info fetch and inherits setRestErrorHandler from RestClientErrorHandling.
 */
package com.soltafen.fuli.app.api2;

import com.soltafen.fuli.app.entities.UpdateInfo;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

public interface UpdateInfoService extends RestClientErrorHandling {

    UpdateInfo getUpdateInfo();

}
