/*
 * Supplies the LAN base URL to ServerSelector, passed through AppUtils.serverUrl.
 */
package com.talteno.msydsdk.endpoint;

import com.soltafen.fuli.app.external.util.AppUtils;

public class LanServer implements ServerUrl {
    public String getUrl() {
        return AppUtils.serverUrl("http://172.30.10.63:8806");
    }
}
