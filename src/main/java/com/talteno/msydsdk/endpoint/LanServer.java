package com.talteno.msydsdk.endpoint;

public class LanServer implements ServerUrl {
    public String getUrl() {
        return "http://172.30.10.63:8806";
    }
}
