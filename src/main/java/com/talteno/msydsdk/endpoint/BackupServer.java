/*
 * Supplies the backup base URL, passed through AppUtils.serverUrl.
 */
package com.talteno.msydsdk.endpoint;

import com.soltafen.fuli.app.external.util.AppUtils;

public class BackupServer implements ServerUrl {
    public String getUrl() {
        return AppUtils.serverUrl("http://203.0.113.10:18806");
    }
}
