package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/***
 * 轮播实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Roll extends BaseModel implements Serializable {
    /**
     * 轮播图
     */
    public List<String> imglist;
    /**
     * 轮播时间
     */
    public int timecount = 5;
    /**
     * 轮播图连接
     */
    public List<String> imgUrlList;
    /**
     * 轮播图显示
     */
    public int shownum;
    /**
     * 搜索框背景色参数
     */
    public String onlycode;

}
