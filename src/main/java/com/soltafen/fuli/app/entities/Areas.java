/*
 * Wraps a list of Area under the JSON key areas. Unknown keys are ignored, and the list stays null
 * if absent.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Areas extends BaseModel implements Serializable {

    public List<Area> areas;
}
