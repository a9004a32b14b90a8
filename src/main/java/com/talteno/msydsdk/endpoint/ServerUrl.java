/*
 * Contract each server class implements to hand out its base URL.
 */
package com.talteno.msydsdk.endpoint;

/**
 * 根据环境[配置]输出url
 */
public interface ServerUrl {
    public String getUrl();
}
