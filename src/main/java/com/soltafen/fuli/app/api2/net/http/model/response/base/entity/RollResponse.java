/*
 * Fixes the BaseResponse payload type to a single Roll object.
 */
package com.soltafen.fuli.app.api2.net.http.model.response.base.entity;

import com.soltafen.fuli.app.entities.Roll;
import com.soltafen.fuli.app.external.base.BaseResponse;

public class RollResponse extends BaseResponse<Roll> {

}
