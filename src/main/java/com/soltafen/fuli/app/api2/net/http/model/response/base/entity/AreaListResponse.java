/*
 * Fixes BaseResponse's payload to List<Area> in a concrete class, so the element type stays
 * readable at runtime.
 */
package com.soltafen.fuli.app.api2.net.http.model.response.base.entity;

import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.external.base.BaseResponse;

import java.util.List;

public class AreaListResponse extends BaseResponse<List<Area>> {

}
