/*
 * Category node read from JSON whose children are more Category objects, forming a tree of any
 * depth.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category extends BaseModel implements Serializable {


    @JsonProperty("categoryname")
    public String categoryName;
    @JsonProperty("categoryicon")
    public String categoryIcon;
    @JsonProperty("refurl")
    public String refUrl;
    @JsonProperty("categoryid")
    public String categoryID;
    /**
     * This is null when the JSON has no childcategorytree key, so code walking the tree must check
     * before recursing.
     */
    @JsonProperty("childcategorytree")
    public List<Category> childCategories;

    /**
     * Not annotated, so Jackson reads and writes it under the key mIsSelected. It defaults to
     * false.
     */
    public boolean mIsSelected;
}
