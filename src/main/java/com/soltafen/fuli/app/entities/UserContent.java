package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 我的
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserContent extends BaseModel implements Serializable {

    /**
     * 用户昵称
     */
    public String username;
    /**
     * 金币
     */
    public float couponamount;
    /**
     * 一般项
     */
    public List<UserItems> models;
    /**
     * 我的订单
     */
    public UserOrders myorder;

}
