/*
 * Holds image fields and an int shownum, read from same-named JSON keys. Unknown keys are skipped,
 * and a missing shownum stays 0.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FloatImage extends BaseModel implements Serializable {
    public String onlycode;
    public String imgurl;
    public String redirecturl;
    public int shownum;
}
