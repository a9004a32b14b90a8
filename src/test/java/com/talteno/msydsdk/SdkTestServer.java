/*
 * Gives SDK tests the shared test server and opens the SDK the way a host app does: a plain host
 * Activity calls XdSdkManager.init, and the WebActivity that init starts is then built from the
 * recorded Intent.
 */
package com.talteno.msydsdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.soltafen.fuli.server.TestServer;
import com.talteno.msydsdk.web.WebActivity;

import org.robolectric.Robolectric;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** The msydsdk stand-in server for a test class, and the SDK opened the way the shop opens it. */
public class SdkTestServer {

    public static String start() throws IOException {
        return TestServer.address();
    }

    /** XdSdkManager.init from a host screen, then the WebActivity it starts. */
    public static WebActivity openSdk(XdSdkManager.BusinessEndCallback callback) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XdSdkManager.getInstance().init(host, "mac-1", "sign-1", callback);
        // Robolectric records the Intent that init starts rather than launching it, so the test
        // has to build the WebActivity itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    public static WebView webView(WebActivity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }
}
