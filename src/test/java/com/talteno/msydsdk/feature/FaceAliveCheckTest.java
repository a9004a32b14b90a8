package com.talteno.msydsdk.feature;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.soltafen.fuli.app.ScreenTests;
import com.talteno.msydsdk.SdkTestServer;
import com.talteno.msydsdk.web.JsBridge;
import com.talteno.msydsdk.web.WebActivity;
import com.zenlenix.MSLiveVerify.MSPermissionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceAliveCheckTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestServer.start();
    }

    @Test
    public void faceAliveCheckReachesLicenceCheckAndReportsRefusal() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebActivity web = SdkTestServer.openSdk(null);
        // WebActivity asks MSLiveVerify for permissions and a licence on a worker thread
        Intent[] started = new Intent[1];
        ScreenTests.waitFor(() -> (started[0] = shadowOf(web).getNextStartedActivity()) != null);
        Intent permissions = started[0];
        assertEquals(MSPermissionActivity.class.getName(), permissions.getComponent().getClassName());
        Robolectric.buildActivity(MSPermissionActivity.class, permissions).create();

        ShadowWebView webView = shadowOf(SdkTestServer.webView(web));
        JsBridge bridge = (JsBridge) webView.getJavascriptInterface("androidjs");
        bridge.send("{\"callMethod\":\"toAppPage\",\"parameters\":{\"pageName\":\"faceAliveCheck\",\"pageParams\":"
                + "{\"callback\":\"faceDone\",\"appId\":\"shop\",\"tradeType\":\"loan\"}}}");
        String expected = "javascript:faceDone({\"isCheckSuccess\":\"N\",\"status\":5,\"message\":\"认证失败，请检查是否已授予相关权限以及网络连接\"})";
        ScreenTests.waitFor(() -> expected.equals(webView.getLastLoadedUrl()));
        assertEquals("loan", web.getSharedPreferences("qiandaiSp", Context.MODE_PRIVATE).getString("key_of_trade_type", null));
    }
}
