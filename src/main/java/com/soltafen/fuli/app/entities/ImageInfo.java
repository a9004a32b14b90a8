/*
 * Image tile read from JSON. The keys iconurl, refurl and productname map onto camel-case fields,
 * while title, orders and price keep their own names.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageInfo extends BaseModel implements Serializable {

    @JsonProperty("iconurl")
    public String iconUrl;
    @JsonProperty("refurl")
    public String refUrl;
    public String title;
    public int orders;
    public float price;
    @JsonProperty("productname")
    public String productName;
}
