/*
 * Fixes the BaseResponse payload to a List of Category in a concrete class, so the element type
 * survives erasure.
 */
package com.soltafen.fuli.app.api2.net.http.model.response.base.entity;

import com.soltafen.fuli.app.entities.Category;
import com.soltafen.fuli.app.external.base.BaseResponse;

import java.util.List;

public class CategoryListResponse extends BaseResponse<List<Category>> {

}
