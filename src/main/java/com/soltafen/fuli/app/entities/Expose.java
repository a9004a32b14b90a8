/*
 * One expose block read from JSON, with lowercase keys mapped onto camel-case fields.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Expose extends BaseModel implements Serializable {

    /**
     * Excluded from JSON, so it is set only by code and defaults to 0.
     */
    @JsonIgnore
    public int itemIndex;

    @JsonProperty("exposetype")
    public String exposeType;
    public String title;
    @JsonProperty("isshowtitle")
    public boolean isShowTitle;
    public String color;
    @JsonProperty("refurl")
    public String refUrl;
    /**
     * List of ImageInfo entries under the key piclist; it is null when the key is absent.
     */
    @JsonProperty("piclist")
    public List<ImageInfo> picList;
}
