/*
 * Holds status, errormessage and refurl read from same-named JSON keys. A missing status stays 0.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartDirectResult extends BaseModel implements Serializable {

    public int status;
    public String errormessage;
    public String refurl;
}
