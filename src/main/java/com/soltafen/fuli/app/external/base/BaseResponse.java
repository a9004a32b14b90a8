/*
 * Server reply envelope with code, msg and a typed result; Jackson skips unknown JSON fields.
 */
package com.soltafen.fuli.app.external.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 所有数据被服务器封装后的返回数据实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse<T> extends BaseModel implements Serializable {
	public String code; // 错误代码
	public String msg;
	public T result;
}
