/*
 * Picks the ServerUrl used for every request and caches it in a static field, so the first
 * getServer call fixes the choice for the rest of the process.
 */
package com.talteno.msydsdk.endpoint;

import com.talteno.msydsdk.util.EnvConfig;

/**
 * 服务器url选择器
 */
public class ServerSelector {

    private static ServerUrl server;
    // 取值101-105，对应下方switch中的各服务器实现
    private static int environment = 103;

    /**
     * An enabled EnvConfig wins over environment; otherwise 103 gives LanServer. A value outside
     * 101-105 leaves server null, so the caller gets null and the next call tries again.
     */
    public static ServerUrl getServer() {
        if (server == null) {
            if (EnvConfig.isEnvironmentEnabled()) {
                server = EnvConfig.getApiConfig();
            } else {
                switch (environment) {
                    case 101:
                        server = new PrimaryServer();
                        break;
                    case 102:
                        server = new BackupServer();
                        break;
                    case 103:
                        server = new LanServer();
                        break;
                    case 104:
                        server = new LocalServer();
                        break;
                    case 105:
                        server = new OnlineServer();
                        break;
                }
            }
        }
        return server;
    }

}
