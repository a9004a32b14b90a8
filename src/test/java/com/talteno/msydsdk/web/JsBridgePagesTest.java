/*
 * Drives the SDK's JsBridge through the androidjs interface on the WebActivity's WebView, the way
 * the web page does, and checks what each app page sends back. Before each test, openSdk opens a
 * fresh WebActivity with contacts and location permissions granted. Results are read from the last
 * javascript: URL the shadow WebView loaded. Work the bridge posts to the main looper is run with
 * idle() before each assertion.
 */
package com.talteno.msydsdk.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.talteno.msydsdk.SdkTestServer;
import com.talteno.msydsdk.XdSdkManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgePagesTest {

    /**
     * Every report made to the host's BusinessEndCallback, stored as its two arguments joined with
     * a semicolon.
     */
    private final List<String> ended = new ArrayList<>();
    private WebActivity web;
    private ShadowWebView webView;
    private JsBridge bridge;

    /** One contact, 张三, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns one row whatever the selection: the phone NUMBER column gets a
            // formatted number and every other requested column, the name included, gets 张三.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object> row = new ArrayList<>();
            for (String column : projection) {
                row.add(column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "+86 138-0013-8000" : "张三");
            }
            cursor.addRow(row);
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestServer.start();
    }

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Contacts and location permissions are granted before the SDK opens, so those pages can
        // read the data without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        web = SdkTestServer.openSdk(new XdSdkManager.BusinessEndCallback() {
            @Override
            public void onBusinessEnd(String code, String pageID) {
                ended.add(code + ";" + pageID);
            }
        });
        WebView view = SdkTestServer.webView(web);
        webView = shadowOf(view);
        bridge = (JsBridge) webView.getJavascriptInterface("androidjs");
    }

    /**
     * Wraps a page name and its raw params JSON in the toAppPage message a page would send; params
     * are inserted without escaping, so they must already be valid JSON.
     */
    private String send(String page, String params) {
        return bridge.send("{\"callMethod\":\"toAppPage\",\"parameters\":{\"pageName\":\"" + page + "\",\"pageParams\":" + params + "}}");
    }

    @Test
    public void locationTokenAndBackPages() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        shadowOf((LocationManager) web.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // toAppPage can also be called directly with a page name and params, without the JSON
        // envelope.
        bridge.toAppPage("getLatitudeAndLongitude", "{\"callback\":\"loc\"}");
        assertEquals("javascript:loc({\"latitude\":31.5,\"longitude\":121.25})", webView.getLastLoadedUrl());

        web.getSharedPreferences("qiandaiSp", Context.MODE_PRIVATE).edit().putString("key_bqs_token_key", "bqs-7").commit();
        send("getBQSTokenKey", "{\"callback\":\"bqs\"}");
        // The answer is posted to the main looper, so it only shows up after idle(). This callback
        // receives a quoted JSON string rather than an object.
        shadowOf(web.getMainLooper()).idle();
        assertEquals("javascript:bqs('{\"bqsToken\":\"bqs-7\"}')", webView.getLastLoadedUrl());

        // An unknown callMethod gets {} back from send.
        assertEquals("{}", bridge.send("{\"callMethod\":\"other\"}"));
        // goBackType with backType 1 registers onBack. Once the WebView can go back, pressing back
        // is expected to call onBack in the page.
        send("goBackType", "{\"backType\":\"1\",\"callback\":\"onBack\"}");
        shadowOf(web.getMainLooper()).idle();
        webView.setCanGoBack(true);
        web.onBackPressed();
        assertEquals("javascript:onBack()", webView.getLastLoadedUrl());
    }

    @Test
    public void contactPages() {
        // Registering the provider under the contacts authority routes the SDK's contact queries
        // to the Contacts class above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        send("getContacts", "{}");
        shadowOf(web.getMainLooper()).idle();
        // The contact picker is expected to use request code 1000. receiveResult then delivers the
        // chosen contact's URI as the picker's answer.
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1000, pick.requestCode);
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // The picked number loses its +86 prefix, spaces and dashes, so +86 138-0013-8000 becomes
        // 13800138000. It comes back under the fixed callback getRalNameAndTel.
        assertEquals("javascript:getRalNameAndTel({\"realName\":\"张三\",\"mobile\":\"13800138000\"})", webView.getLastLoadedUrl());

        send("updateAllAddressBook", "{\"callback\":\"book\"}");
        shadowOf(web.getMainLooper()).idle();
        // The full address book returns the number exactly as it is stored.
        assertEquals("javascript:book({\"contacts\":[{\"name\":\"张三\",\"mobile\":\"+86 138-0013-8000\"}]})", webView.getLastLoadedUrl());
    }

    @Test
    public void pushBusinessResultEndsSdk() {
        // code and msg are expected to reach the host's BusinessEndCallback unchanged, and the
        // activity to finish.
        send("pushBusinessResult", "{\"code\":\"S00000\",\"msg\":\"借款成功\"}");
        shadowOf(web.getMainLooper()).idle();
        assertEquals("[S00000;借款成功]", ended.toString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void closingAnOlderPageKeepsTheNewOne() {
        // Two more activities built from the same Intent: destroying the older one must leave the
        // newer one's WebView alive.
        ActivityController<WebActivity> older = Robolectric.buildActivity(WebActivity.class, web.getIntent()).setup();
        WebActivity newer = Robolectric.buildActivity(WebActivity.class, web.getIntent()).setup().get();
        older.destroy();
        ShadowWebView newerView = shadowOf(SdkTestServer.webView(newer));
        assertFalse(newerView.wasDestroyCalled());
        // callJs is static and must reach the newest page.
        WebActivity.callJs("done", new JSONObject());
        assertEquals("javascript:done({})", newerView.getLastLoadedUrl());
    }
}
