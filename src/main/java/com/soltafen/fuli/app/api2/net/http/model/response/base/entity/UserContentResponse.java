/*
 * Fixes the BaseResponse payload type to a single UserContent object.
 */
package com.soltafen.fuli.app.api2.net.http.model.response.base.entity;

import com.soltafen.fuli.app.entities.UserContent;
import com.soltafen.fuli.app.external.base.BaseResponse;

public class UserContentResponse extends BaseResponse<UserContent> {
}
