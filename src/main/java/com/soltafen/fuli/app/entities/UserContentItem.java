/*
 * One row entry with an icon, a title, a target URL, an orders value and an optional tag, read
 * from JSON with unknown keys ignored.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

/**
 * 单行对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserContentItem extends BaseModel implements Serializable {
    /**
     * 图标
     */
    public String icon;
    /**
     * 标题
     */
    public String title;
    /**
     * 跳转地址
     */
    public String url;
    public int orders;
    /**
     * 带标签
     */
    public String tag;

}
