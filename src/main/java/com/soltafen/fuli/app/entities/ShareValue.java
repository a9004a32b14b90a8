/*
 * Share details read from JSON, where the describe, appicon and iconurl keys fill content,
 * imageUrl and url.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 分享信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareValue implements Serializable {
    public String title;

    @JsonProperty("describe")
    public String content;

    @JsonProperty("appicon")
    public String imageUrl;

    /**
     * The JSON key iconurl fills url, not an image field.
     */
    @JsonProperty("iconurl")
    public String url;
}
