/*
 * Carries the list of ImageInfo entries that make up one carousel.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Carousel extends BaseModel implements Serializable {

    /**
     * Maps the lowercase JSON key carousellist onto the camel-case field.
     */
    @JsonProperty("carousellist")
    public List<ImageInfo> carouselList;
}
