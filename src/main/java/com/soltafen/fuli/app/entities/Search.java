/*
 * Search settings read from JSON, where unknown keys are ignored.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

/**
 * 搜索配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Search extends BaseModel implements Serializable {

    /**
     * Bound to the lowercase JSON key defaulttitle, so renaming the Java field leaves the wire
     * name unchanged.
     */
    @JsonProperty("defaulttitle")
    public String defaultTitle; // search default text

    @JsonProperty("searchurl")
    public String searchUrl; // search url
}
