/*
 * Fixes the BaseResponse payload to plain Object, leaving its shape untyped.
 */
package com.soltafen.fuli.app.api2.net.http.model.response.base.entity;

import com.soltafen.fuli.app.external.base.BaseResponse;

public class ObjectResponse extends BaseResponse<Object> {

}
