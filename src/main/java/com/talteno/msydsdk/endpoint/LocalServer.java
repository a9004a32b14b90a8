/*
 * Supplies the local base URL to ServerSelector, passed through AppUtils.serverUrl.
 */
package com.talteno.msydsdk.endpoint;

import com.soltafen.fuli.app.external.util.AppUtils;

public class LocalServer implements ServerUrl {
    public String getUrl() {
        return AppUtils.serverUrl("http://172.30.1.72:8806");
    }
}
