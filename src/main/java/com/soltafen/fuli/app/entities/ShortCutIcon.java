/*
 * Shortcut icon settings read from JSON: a display count plus a list of icon entries.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShortCutIcon {

    /**
     * Filled from the showcount key.
     */
    @JsonProperty("showcount")
    public int showCount;

    public List<ImageInfo> icons;
}
