package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 行对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserItems extends BaseModel implements Serializable {
    /**
     * 单行对象集合
     */
    public List<UserContentItem> tip;
}
