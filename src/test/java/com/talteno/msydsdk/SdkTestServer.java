package com.talteno.msydsdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.soltafen.fuli.server.MsydSdkRoutes;
import com.sun.net.httpserver.HttpServer;
import com.talteno.msydsdk.web.WebActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;

import static org.robolectric.Shadows.shadowOf;

/** The msydsdk stand-in server for a test class, and the SDK opened the way the shop opens it. */
public class SdkTestServer {

    private static HttpServer server;

    public static String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        MsydSdkRoutes.register(server);
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("store.server", address);
        return address;
    }

    public static void stop() {
        server.stop(0);
        System.clearProperty("store.server");
    }

    /** XdSdkManager.init from a host screen, then the WebActivity it starts. */
    public static WebActivity openSdk(XdSdkManager.BusinessEndCallback callback) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XdSdkManager.getInstance().init(host, "mac-1", "sign-1", callback);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    public static WebView webView(WebActivity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }
}
