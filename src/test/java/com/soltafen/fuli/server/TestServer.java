package com.soltafen.fuli.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/** One stubs/server for the whole test run: the app's singletons keep the address they were built with. */
public class TestServer {

    public static String address() throws IOException {
        String address = System.getProperty("store.server.test");
        if (address == null) {
            HttpServer server = StoreServer.start(0);
            address = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("store.server.test", address);
        }
        System.setProperty("store.server", address);
        return address;
    }
}
