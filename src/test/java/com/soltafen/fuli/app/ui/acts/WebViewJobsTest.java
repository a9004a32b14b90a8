package com.soltafen.fuli.app.ui.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.google.zxing.client.android.Intents;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.ui.frags.WebViewFragment;
import com.soltafen.fuli.app.ui.frags.WebViewFragment_;
import com.soltafen.fuli.app.utils.JsWebViewClient;
import com.soltafen.fuli.app.wxapi.WXPayEntryActivity;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The web screen and its JS bridge: a page's messages are routed and answered to its JS callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    String server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.address();
        ScreenTests.freshRouter();
    }

    static WebViewActivity_ open(String url) {
        // The title extra "福利" is what tv_maintitle must show until the page changes it.
        Intent intent = WebViewActivity_.intent(RuntimeEnvironment.getApplication()).url(url).title("福利").get();
        return Robolectric.buildActivity(WebViewActivity_.class, intent).setup().get();
    }

    static WebView web(Activity screen) {
        return screen.findViewById(R.id.wv_web);
    }

    /** The page calls AppBridge.postMessage(json); returns the script the app answers with. */
    static String send(Activity screen, String json) {
        ((JsWebViewClient) shadowOf(web(screen)).getJavascriptInterface("AppBridge")).postMessage(json);
        // The looper is idled before reading; a message that evaluates nothing returns whatever
        // script was evaluated last.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web(screen)).getLastEvaluatedJavascript();
    }

    @Test
    public void pageLoadsWithOpenIdAndGetsItBackThroughTheBridge() throws Exception {
        String openId = ScreenTests.logIn();
        // The {openid} placeholder must be replaced by the logged-in OpenId before the page is
        // loaded.
        WebViewActivity_ screen = open(server + "/mobilewechat/wechat/coupon.do?openeid={openid}");
        assertEquals(server + "/mobilewechat/wechat/coupon.do?openeid=" + openId, shadowOf(web(screen)).getLastLoadedUrl());
        assertEquals("福利", ((TextView) screen.findViewById(R.id.tv_maintitle)).getText().toString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(screen).getSettings().getMixedContentMode());

        // fetchopenid is answered by calling fetchOpenIdCallback with the OpenId as a quoted
        // string.
        assertEquals("fetchOpenIdCallback(\"" + openId + "\")", send(screen, "{\"type\":\"inner://fetchopenid\"}"));
        send(screen, "{\"type\":\"inner://webtitle\",\"data\":\"我的优惠券\"}");
        assertEquals("我的优惠券", ((TextView) screen.findViewById(R.id.tv_maintitle)).getText().toString());
        send(screen, "{\"type\":\"inner://headervisible\",\"data\":false}");
        assertEquals(View.GONE, screen.findViewById(R.id.header).getVisibility());
        send(screen, "{\"type\":\"inner://backvisible\",\"data\":false}");
        assertEquals(View.GONE, screen.findViewById(R.id.layout_back).getVisibility());

        // With two history entries, the first back press goes back inside the WebView (one goBack
        // call) and the second finishes the screen.
        shadowOf(web(screen)).pushEntryToHistory(server + "/mobilewechat/wechat/coupon.do");
        shadowOf(web(screen)).pushEntryToHistory(server + "/mobilewechat/wechat/coupon/detail.do");
        screen.onBackPressed();
        assertEquals(1, shadowOf(web(screen)).getGoBackInvocations());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reloadIfUrlChangedLoadsTheOpenIdPageOnlyWhenAnotherIsShown() throws Exception {
        String openId = ScreenTests.logIn();
        String page = server + "/mobilewechat/wechat/coupon.do?openeid=";
        // Built without an intent and only created and started, so the fragment added next
        // supplies the WebView.
        WebViewActivity_ screen = Robolectric.buildActivity(WebViewActivity_.class).create().start().get();
        WebViewFragment fragment = WebViewFragment_.builder().arg("url", page + "{openid}").build(); // as the travel tab builds it
        screen.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        // Called before any load, it loads the URL with {openid} replaced.
        fragment.reloadIfUrlChanged(); // before the page has loaded
        assertEquals(page + openId, shadowOf(web(screen)).getLastLoadedUrl());

        // about:blank marks the last load; with the OpenId page pushed as the current entry,
        // reloadIfUrlChanged finds that page shown and loads nothing, so the marker stays the last
        // loaded URL.
        web(screen).loadUrl("about:blank"); // marks the last load
        shadowOf(web(screen)).pushEntryToHistory(page + openId); // the page is shown again
        fragment.reloadIfUrlChanged();
        assertEquals("about:blank", shadowOf(web(screen)).getLastLoadedUrl());
    }

    @Test
    public void shareSheetHandsThePageToWeChatAndQQAndAnswersThePage() throws Exception {
        WebViewActivity_ screen = open(server + "/mobilewechat/wechat/sale.do");
        // The share data carries title, content, imageurl and url, which the share screen maps to
        // each service's fields.
        send(screen, "{\"type\":\"inner://share\",\"data\":{\"title\":\"秋季特卖\",\"content\":\"全场五折\",\"imageurl\":\""
                + server + "/img/sale.png\",\"url\":\"" + server + "/mobilewechat/wechat/sale.do\"}}");
        Intent sheet = ScreenTests.nextStarted();
        assertEquals(ShareActivity_.class.getName(), sheet.getComponent().getClassName());

        ShareActivity_ friends = Robolectric.buildActivity(ShareActivity_.class, sheet).setup().get();
        friends.findViewById(R.id.layout_wechatfriend).performClick();
        // Waits until WeChat has logged a request and the share screen has finished.
        ScreenTests.waitFor(() -> wxSent() != null && friends.isFinishing());
        // content becomes the WeChat description and the thumbnail must be 80x80.
        assertTrue(wxSent(), wxSent().endsWith(" title=秋季特卖 description=全场五折 url=" + server + "/mobilewechat/wechat/sale.do thumb=80x80"));

        // A second share screen is built from the same intent to test the QQ zone row.
        Robolectric.buildActivity(ShareActivity_.class, sheet).setup().get().findViewById(R.id.layout_qzone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String qq = ShadowLog.getLogsForTag("Tencent").get(0).msg;
        assertTrue(qq, qq.contains("title=秋季特卖") && qq.contains("summary=全场五折") && qq.contains("imageUrl=[" + server + "/img/sale.png]")
                && qq.contains("targetUrl=" + server + "/mobilewechat/wechat/sale.do"));
        // After both shares, the page gets shareResultCallback with "false".
        assertEquals("shareResultCallback(\"false\")", shadowOf(web(screen)).getLastEvaluatedJavascript());
    }

    /** The last request handed to WeChat. */
    static String wxSent() {
        // Keeps the last "sendReq" entry logged under "WXAPI", or null when none was logged.
        String sent = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
            if (item.msg.startsWith("sendReq")) sent = item.msg;
        }
        return sent;
    }

    @Test
    public void scanFromThePageOpensTheScannerAndItsResultReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebViewActivity_ screen = open(server + "/mobilewechat/wechat/scan.do");
        send(screen, "{\"type\":\"inner://scan\"}");
        // The scan message starts QRCodeActivity for a result, so the result can be sent back to
        // this screen.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity_.class.getName(), scan.intent.getComponent().getClassName());

        QRCodeActivity_ scanner = Robolectric.buildActivity(QRCodeActivity_.class, scan.intent).setup().get();
        TextView torch = scanner.findViewById(R.id.textview_flashlight);
        // Each tap on the torch icon flips the label between the close and open strings.
        scanner.findViewById(R.id.imageview_flashlight).performClick();
        assertEquals(scanner.getString(R.string.closeflashlight), torch.getText().toString());
        scanner.findViewById(R.id.imageview_flashlight).performClick();
        assertEquals(scanner.getString(R.string.openflashlight), torch.getText().toString());

        // The scanner's result is delivered under Intents.Scan.RESULT and must reach the page as
        // scanResultCallback with the same text.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "6901234567892"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("scanResultCallback(\"6901234567892\")", shadowOf(web(screen)).getLastEvaluatedJavascript());
    }

    @Test
    public void scanAsksForTheCameraFirst() throws Exception {
        WebViewActivity_ screen = open(server + "/mobilewechat/wechat/scan.do");
        // Marks the permission prompt from start-up as answered, so the scan message makes its own
        // request.
        ReflectionHelpers.setField(screen, "mHasCurrentPermissionsRequest", false); // the start-up prompt was answered
        send(screen, "{\"type\":\"inner://scan\"}");
        // The camera request uses code 1000; a denial shows the camera toast, and a later grant
        // with the same code starts the scanner.
        assertEquals(1000, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.permission_deny_camera), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(QRCodeActivity_.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void bridgeAnswersEachQueryToItsCallback() throws Exception {
        WebViewActivity_ screen = open(server + "/mobilewechat/wechat/cart.do");
        // setcartkey stores the key that getcartkey returns to getCartKeyCallback.
        send(screen, "{\"type\":\"inner://setcartkey\",\"data\":\"ck-42\"}");
        assertEquals("getCartKeyCallback(\"ck-42\")", send(screen, "{\"type\":\"inner://getcartkey\"}"));
        // The version answer is JSON inside a JavaScript string, so its quotes arrive escaped.
        assertTrue(send(screen, "{\"type\":\"inner://version\"}").contains("\\\"systemName\\\":\\\"Android\\\""));
        assertEquals("clearResultCallback(\"true\")", send(screen, "{\"type\":\"inner://clear\"}"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // With the location simulated, the answer carries errorCode 61 with the given longitude
        // and latitude as escaped JSON.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertEquals("getLocationCallback(\"{\\\"errorCode\\\":61,\\\"longitude\\\":121.47,\\\"latitude\\\":31.23}\")",
                send(screen, "{\"type\":\"inner://location\"}"));

        send(screen, "{\"type\":\"inner://alipay\",\"data\":\"out_trade_no=A-1&total_amount=9.90\"}");
        // The Alipay answer arrives later, so the last evaluated script is polled until
        // alipayResultCallback reports "false".
        ScreenTests.waitFor(() -> "alipayResultCallback(\"false\")".equals(shadowOf(web(screen)).getLastEvaluatedJavascript()));
    }

    @Test
    public void weChatAnswersEachOrderThePageSendsAsUnpaid() throws Exception {
        WebViewActivity_ screen = open(server + "/mobilewechat/wechat/order.do");
        // Two orders in turn check that each order sent gets its own answer, not only the first.
        for (String order : new String[]{"wx-9", "wx-10"}) {
            assertEquals("isWechatInstalledCallback(\"false\")", send(screen, "{\"type\":\"inner://iswechatinstalled\"}"));
            // The page's field "parterid" must reach WeChat as partnerId, and prepayid as
            // prepayId.
            send(screen, "{\"type\":\"inner://wechatpay\",\"data\":{\"parterid\":\"p-1\",\"prepayid\":\"" + order + "\"}}");
            assertTrue(wxSent().endsWith(" partnerId=p-1 prepayId=" + order));
            Intent answer = ScreenTests.nextStarted();
            assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
            // WXPayEntryActivity finishes as soon as it is set up, and the page then gets
            // wechatPayCallback with "false".
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
            assertEquals("wechatPayCallback(\"false\")", shadowOf(web(screen)).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void webLoginOpensLoginAndItsSuccessAnswersThePage() throws Exception {
        WebViewActivity_ screen = open(server + "/mobilewechat/wechat/coupon.do");
        // callbacktype 0 with url "coupon" opens the login screen; after a login-success event the
        // page gets loginCallback with that url.
        send(screen, "{\"type\":\"inner://weblogin\",\"data\":{\"callbacktype\":0,\"url\":\"coupon\"}}");
        Intent login = ScreenTests.nextStarted();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity_.class, login).setup();
        EventHolder<Object> success = new EventHolder<>();
        success.setType(EventHolder.EventType.Event_LoginSuccess);
        EventBus.getDefault().post(success); // what LoginFragment posts once the server accepts the login
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loginCallback(\"coupon\")", shadowOf(web(screen)).getLastEvaluatedJavascript());
    }
}
