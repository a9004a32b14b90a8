/*
 * Fixes the BaseResponse payload type to a single CartResult object.
 */
package com.soltafen.fuli.app.api2.net.http.model.response.base.entity;

import com.soltafen.fuli.app.entities.CartResult;
import com.soltafen.fuli.app.external.base.BaseResponse;

public class CartResponse extends BaseResponse<CartResult> {

}
