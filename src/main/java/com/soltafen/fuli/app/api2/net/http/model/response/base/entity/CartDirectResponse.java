/*
 * Fixes the BaseResponse payload type to a single CartDirectResult object.
 */
package com.soltafen.fuli.app.api2.net.http.model.response.base.entity;

import com.soltafen.fuli.app.entities.CartDirectResult;
import com.soltafen.fuli.app.external.base.BaseResponse;

public class CartDirectResponse extends BaseResponse<CartDirectResult> {

}
