/*
 * Holds an image URL with int width and height, plus a list of HotZone entries under the JSON key
 * focus. A missing list stays null.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeMerge extends BaseModel implements Serializable {
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public List<HotZone> focus;
}
