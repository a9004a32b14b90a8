/*
 * Gives tests the address of an HTTP test server and points the store.server system property at
 * it. address() starts StoreServer once on a free port and keeps its address in store.server.test.
 * Because system properties live for the whole JVM, every later test class reuses that one server.
 * answering() briefly points store.server at a throwaway server with a fixed reply, then restores
 * the shared address.
 */
package com.soltafen.fuli.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** One stubs/server for the whole test run: the app's singletons keep the address they were built with. */
public class TestServer {

    public static String address() throws IOException {
        // store.server.test is set only after the first start, so later calls skip straight to
        // resetting store.server, which a test may have cleared or redirected.
        String address = System.getProperty("store.server.test");
        if (address == null) {
            HttpServer server = StoreServer.start(0);
            address = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("store.server.test", address);
        }
        System.setProperty("store.server", address);
        return address;
    }

    /** What a test does while the app talks to another server. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with store.server pointing at a server that gives every request this answer, then back at the shared one. */
    public static void answering(int status, String body, Steps steps) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // A length of -1 tells HttpServer there is no body, whereas 0 would announce a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("store.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            steps.run();
        } finally {
            server.stop(0);
            // Runs even when the steps throw, so one failing test never leaves store.server
            // pointing at a stopped server.
            address();
        }
    }
}
