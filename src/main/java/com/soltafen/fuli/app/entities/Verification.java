package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

/***
 * 实名认证Model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Verification extends BaseModel implements Serializable {
    /**
     * 提示语
     */
    public String msg;
    /**
     * -2用户登录超时;-3系统错误; 0非会员;-1服务器忙;1成功(已经认证过);2成功(操作认证成功);3已经储存过银行信息
     */
    public int isok;


}
