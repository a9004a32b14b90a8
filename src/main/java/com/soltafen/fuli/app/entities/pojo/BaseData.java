/*
 * A missing result key reads as false. When parsed with only BaseData.class, data holds plain maps
 * and lists, not T.
 */
package com.soltafen.fuli.app.entities.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 2.9 版首页接口的返回包装：result 为 true 时 data 可用。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseData<T> implements Serializable {

    private boolean result;
    private T data;

    public boolean isResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
