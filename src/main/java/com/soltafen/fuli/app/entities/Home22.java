/*
 * Holds the list of HomeElement sections, in JSON order, read from the key elements.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Home22 extends BaseModel implements Serializable {
    public List<HomeElement> elements;
}
