/*
 * Fixed environment settings: the switch is a compile-time false, and getApiConfig builds a new
 * OnlineServer on every call rather than caching one.
 */
package com.talteno.msydsdk.util;

import com.talteno.msydsdk.endpoint.OnlineServer;
import com.talteno.msydsdk.endpoint.ServerUrl;

/**
 * 环境开关：开启时接口固定使用线上环境，关闭时由 ServerSelector.environment 决定（此版本关闭）
 */
public class EnvConfig {

    /**
     * As a static final constant, changing it needs a rebuild.
     */
    private static final boolean ENVIRONMENT_ENABLED = false;

    public static boolean isEnvironmentEnabled() {
        return ENVIRONMENT_ENABLED;
    }

    public static ServerUrl getApiConfig() {
        return new OnlineServer();
    }
}
