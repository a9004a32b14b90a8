/*
 * One carousel entry: a uri and an imageUrl, both strings from same-named keys.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeCarousel extends BaseModel implements Serializable {
    public String uri;
    public String imageUrl;
}
