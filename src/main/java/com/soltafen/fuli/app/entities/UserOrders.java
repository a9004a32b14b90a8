package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 我的
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserOrders extends BaseModel implements Serializable {

    /**
     * 我的订单Url
     */
    public String ordersallurl;
    /**
     * 订单状态集合
     */
    public List<UserContentItem> orderstatus;
}
