/*
 * Record with two ints, start and len, plus a color, a title and an optional PromotionTag, all
 * read from JSON.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormatString extends BaseModel implements Serializable {

    public int start;
    public int len;
    public String color;
    public String title;
    /**
     * The JSON key promotions holds one object, not a list. The field is null when the key is
     * absent.
     */
    @JsonProperty("promotions")
    public PromotionTag tag;

    /**
     * Declared as a nested static class, so Jackson can build it without an enclosing FormatString
     * instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PromotionTag extends BaseModel implements Serializable {
        public String text;
        public String background;
        public String foreground;
    }
}
