/*
 * Named product group with a long countDownTime, a showCountDown flag, a HomeProduct list and a
 * uri, all read from same-named JSON keys.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeRush extends BaseModel implements Serializable {
    public String name;
    public long countDownTime;
    public boolean showCountDown;
    public List<HomeProduct> products;
    public String uri;
}
