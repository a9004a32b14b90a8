package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

/**
 * 验证码
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Varcode extends BaseModel implements Serializable {

    /**
     * 注册验证码
     */
    public String varcode;

}
