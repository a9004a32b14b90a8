/*
 * Supplies the online base URL to ServerSelector, passed through AppUtils.serverUrl.
 */
package com.talteno.msydsdk.endpoint;

import com.soltafen.fuli.app.external.util.AppUtils;

public class OnlineServer implements ServerUrl {
    public String getUrl() {
        return AppUtils.serverUrl("https://m.lending-service.example");
    }
}
