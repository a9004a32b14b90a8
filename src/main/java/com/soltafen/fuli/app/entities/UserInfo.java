package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

/**
 * 用户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo extends BaseModel implements Serializable {

    /**
     * 用户openid
     */
    public String openId;
    /**
     * 用户邀请码
     */
    public String membercode;
    /**
     * 会员 1
     * 社长 2
     * or 3
     */
    public String membergroup;

}
