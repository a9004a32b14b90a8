package com.talteno.msydsdk.endpoint;

public class OnlineServer implements ServerUrl {
    public String getUrl() {
        return "https://m.lending-service.example";
    }
}
