/*
 * Single-count payload. Unknown keys are skipped, and a missing count leaves 0.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartSum extends BaseModel implements Serializable {

   public int count;


}
