/*
 * Holds a list of image URL strings under the key imageUrls.
 */
package com.soltafen.fuli.app.entities;

import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class ImageUrlCollection extends BaseModel implements Serializable {

    public List<String> imageUrls;
}
