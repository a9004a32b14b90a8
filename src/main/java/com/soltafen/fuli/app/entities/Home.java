/*
 * Home payload combining a Carousel, a ShortCutIcon and a list of Expose blocks, each null when
 * its key is missing.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Home extends BaseModel implements Serializable {
    public Carousel carousel;
    /**
     * Read from the lowercase key shortcuticon.
     */
    @JsonProperty("shortcuticon")
    public ShortCutIcon shortCutIcon;
    public List<Expose> expose;
}
