package com.talteno.msydsdk.endpoint;

public class BackupServer implements ServerUrl {
    public String getUrl() {
        return "http://203.0.113.10:18806";
    }
}
