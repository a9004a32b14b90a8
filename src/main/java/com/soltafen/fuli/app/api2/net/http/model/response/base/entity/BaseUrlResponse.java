/*
 * Fixes the BaseResponse payload type to a single BaseUrl object.
 */
package com.soltafen.fuli.app.api2.net.http.model.response.base.entity;

import com.soltafen.fuli.app.entities.BaseUrl;
import com.soltafen.fuli.app.external.base.BaseResponse;

public class BaseUrlResponse extends BaseResponse<BaseUrl> {
}
