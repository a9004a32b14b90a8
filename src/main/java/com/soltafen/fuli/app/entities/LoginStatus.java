/*
 * Holds the login flag returned by the server; unknown JSON fields are skipped when it is read.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

/**
 * 登录状态信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginStatus extends BaseModel implements Serializable {
    public int islogin;
}
