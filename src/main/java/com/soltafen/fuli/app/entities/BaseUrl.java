/*
 * Set of string fields read from JSON by their exact field names, with unknown keys skipped. Any
 * field missing from the JSON stays null.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseUrl extends BaseModel implements Serializable {
    public String usercenterimg;
    public String messageurl;
    public String anensturl;
    public String mafavouriteurl;
    public String carturl;
    public String cartkeyurl;
    public String domain;

}
