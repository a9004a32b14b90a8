/*
 * Product entry from JSON. price and marketPrice are floats, so decimal amounts are held as
 * approximate binary values.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeProduct extends BaseModel implements Serializable {
    public String productId;
    public String imageUrl;
    public float price;
    public float marketPrice;
    public String fullName;
}
