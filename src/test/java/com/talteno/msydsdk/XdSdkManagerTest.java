/*
 * Checks the SDK's opening and closing path. init should load the start page from the test server
 * with the mac and sign as query parameters, and the server must really serve that page, naming
 * the merchant and the androidjs bridge. Tapping back in the navigation bar should report S00001
 * to the host callback exactly once and finish the activity.
 */
package com.talteno.msydsdk;

import com.talteno.msydsdk.view.NavigationBar;
import com.talteno.msydsdk.web.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XdSdkManagerTest {

    /**
     * The shared server's base address, used to build the expected start URL.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkTestServer.start();
    }

    @Test
    public void initOpensStartPageAndBackEndsSdk() throws Exception {
        final List<String> ended = new ArrayList<>();
        WebActivity web = SdkTestServer.openSdk(new XdSdkManager.BusinessEndCallback() {
            @Override
            public void onBusinessEnd(String code, String pageID) {
                ended.add(code + ";" + pageID);
            }
        });
        String url = shadowOf(SdkTestServer.webView(web)).getLastLoadedUrl();
        assertEquals(server + "/h5/index.html?mac=mac-1&sign=sign-1", url);
        // The page is fetched over HTTP because the shadow WebView only records the URL it was
        // given and never loads it.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("商户 mac-1") && page.contains("androidjs.send"));
        }

        NavigationBar bar = (NavigationBar) web.findViewById(R.id.nav_title);
        // The first child of the navigation bar is used as its back button.
        bar.getChildAt(0).performClick();
        assertEquals(Collections.singletonList("S00001;用户主动退出"), ended);
        assertTrue(web.isFinishing());
    }
}
