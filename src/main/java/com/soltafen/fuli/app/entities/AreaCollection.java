/*
 * Groups Area records under a parentCode string. Unknown JSON keys are ignored when reading.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AreaCollection extends BaseModel implements Serializable {

    public String parentCode;
    public List<Area> areas;
}
