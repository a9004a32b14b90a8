package com.talteno.msydsdk.endpoint;

public class LocalServer implements ServerUrl {
    public String getUrl() {
        return "http://172.30.1.72:8806";
    }
}
