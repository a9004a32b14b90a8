/*
 * Icon entry read from JSON as uri, name and imageUrl. thumbImages is never read or written by
 * Jackson and stays null until code sets it.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeIcon extends BaseModel implements Serializable {
    public String uri;
    public String name;
    public String imageUrl;
    //不是接口提供的
    @JsonIgnore
    public List<HomeIcon> thumbImages;
}
