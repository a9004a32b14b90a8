/*
 * Holds four int bounds (beginX, beginY, endX, endY) and a target uri, read from JSON. Missing
 * ints stay 0.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HotZone extends BaseModel implements Serializable {
    public int beginX;
    public int beginY;
    public int endX;
    public int endY;
    public String uri;
}
