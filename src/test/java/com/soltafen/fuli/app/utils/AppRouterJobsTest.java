/*
 * Routes links through AsyncAppRouter from a WebViewActivity_ opened on the test server's home
 * page, and checks each result. routed reduces one route to a string: the started screen with its
 * tab or product extra, else a system action with its data, else the first EventBus event posted,
 * else "nothing". openPage registers the Events listener and stopListening unregisters it, so
 * events from one test never reach another's list.
 */
package com.soltafen.fuli.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.ui.acts.WebViewActivity_;
import com.soltafen.fuli.server.TestServer;
import com.talteno.msydsdk.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The router: inner:// commands, app:// links into the shop and the loan SDK, http links going native. */
@RunWith(RobolectricTestRunner.class)
public class AppRouterJobsTest {
    /**
     * Base address of the test server; expected URLs are built from it.
     */
    String server;
    WebViewActivity_ screen;
    AppRouter router;
    /**
     * Registered on the EventBus, it gets each EventHolder posted through onEvent; routed clears
     * it before every route.
     */
    public static class Events {
        public final List<EventHolder> seen = new ArrayList<>();

        public void onEvent(EventHolder event) {
            seen.add(event);
        }
    }
    final Events events = new Events();

    @Before
    public void openPage() throws Exception {
        server = TestServer.address();
        ScreenTests.freshRouter();
        Intent page = WebViewActivity_.intent(RuntimeEnvironment.getApplication()).url(server + "/mobilewechat/wechat/home.do").get();
        screen = Robolectric.buildActivity(WebViewActivity_.class, page).setup().get();
        // The router all tests use is obtained after the page is set up, with the page as its
        // context.
        router = AsyncAppRouter.getInstance(screen);
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /** What one route did: the screen or system page it started, else the event it posted. */
    String routed(String link, Object param) {
        // Cleared first, so the event compared below is the one this route posted.
        events.seen.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the host screen's own permission requests
        }
        router.route(screen, link, param);
        // Idling runs any work the route posted to the main thread before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            String name = started.getComponent().getShortClassName();
            // The short class name loses its package at the last dot, then gains " <tab>" for
            // openningFragment and " <id>" for productId, so a product route gives
            // "ProductActivity_ 1001".
            return name.substring(name.lastIndexOf('.') + 1) + (started.hasExtra("openningFragment") ? " " + started.getIntExtra("openningFragment", -1) : "")
                    + (started.hasExtra("productId") ? " " + started.getStringExtra("productId") : "");
        }
        if (started != null) {
            // An intent with no component is a system action, shown as the action plus the data
            // URI, such as "android.intent.action.DIAL tel:4000000000".
            return started.getAction() + (started.getData() != null ? " " + started.getData() : "");
        }
        // A Boolean event value is appended, so "Event_IsWechatInstalled false" carries the
        // answer, while other events show only their type.
        return events.seen.isEmpty() ? "nothing" : events.seen.get(0).getType() + (events.seen.get(0).getValue() instanceof Boolean ? " " + events.seen.get(0).getValue() : "");
    }

    @Test
    public void loanLinkSignsWithTheServerAndOpensTheLoanSdk() throws Exception {
        // Logged in here, in contrast to emptyLinksAndRefusedLoanSignsOpenNothing, where no login
        // leaves the sign refused.
        ScreenTests.logIn();
        router.route(screen, "app://loan", null);
        Intent sdk = ScreenTests.nextStarted();
        assertEquals(WebActivity.class.getName(), sdk.getComponent().getClassName());
        String url = sdk.getStringExtra("key_of_url");
        // The URL must be the server's H5 page with non-empty mac and sign made of word
        // characters; Pattern.quote keeps the dots and question mark of the prefix literal.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(server + "/h5/index.html?mac=") + "\\w+&sign=\\w+"));
    }

    @Test
    public void innerCommandsOpenTheirScreensOrPostTheirEvents() {
        // Granted before the table runs, since the table includes the call command.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        String[][] table = {
                {"inner://home", null, "MainActivity_ 0"},
                {"inner://category", null, "MainActivity_ 1"},
                {"inner://MINE", null, "MainActivity_ 3"},
                {"inner://setting", null, "SettingActivity_"},
                {"inner://shoppingcart", null, "CartActivity_"},
                {"inner://login", null, "LoginActivity_"},
                {"inner://webregister", "{\"data\":{\"callbacktype\":1,\"url\":\"u\",\"param\":{\"invitecode\":\"FL1001\"}}}", "RegisterActivity_"},
                {"inner://resetpassword", null, "ResetPasswordActivity_"},
                {"inner://feedback", null, "FeedBackActivity_"},
                {"inner://product", "1001", "ProductActivity_ 1001"},
                {"app://product?id=1002", null, "ProductActivity_ 1002"},
                {"inner://call", "{\"data\":\"4000000000\"}", "android.intent.action.DIAL tel:4000000000"},
                {"inner://networksetting", null, "android.settings.WIFI_SETTINGS"},
                {"inner://iswechatinstalled", null, "Event_IsWechatInstalled false"},
                {"inner://backvisible", "{\"data\":false}", "Event_BackVisible"},
                {"inner://orderconfirm", null, "Event_OrderConfirm"},
                {"inner://webviewreset", null, "Event_WebViewReset"},
                {"inner://mqsdk", null, "nothing"},
                {"inner://pay", null, "nothing"},
                {"inner://wechatpay", "", "nothing"},
                {"inner://alipay", "", "nothing"},
                {"inner://webviewclose", null, "Event_WebviewClose"},
        };
        for (String[] row : table) {
            // The link is the assertion message, so a failure names its row.
            assertEquals(row[0], row[2], routed(row[0], row[1]));
        }
    }

    @Test
    public void shopLinksGoNativeAndOtherLinksToTheWebScreen() throws Exception {
        // The http links are routed only after this loader has a base URL.
        BackgroundAppDataLoader urls = BackgroundAppDataLoader.create(screen);
        ScreenTests.waitFor(() -> urls.getBaseUrl() != null);
        assertEquals("ProductActivity_ 1001", routed(server + "/mobilewechat/wechat/product/item.do?productId=1001", null));
        assertEquals("ProductActivity_ 1101", routed(server + "/mobilewechat/wechat/product/getProductDetail.do?productId=1101", null));
        // The personal centre page maps to the mine tab, index 3, while a page with no native
        // screen opens the web screen.
        assertEquals("MainActivity_ 3", routed(server + "/mobilewechat/wechat/personCenter.do", null));
        assertEquals("WebViewActivity_", routed(server + "/mobilewechat/wechat/notice.do", null));
    }

    @Test
    public void emptyLinksAndRefusedLoanSignsOpenNothing() throws Exception {
        assertEquals("nothing", routed(null, null));
        // A blank link is treated like null.
        assertEquals("nothing", routed(" ", null));
        router.route(screen, "app://myloan", null); // not logged in: the server refuses the sign
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        ScreenTests.waitFor(clipboard::hasPrimaryClip);
        // Without a login the refused sign leaves both values null, and that text goes to the
        // clipboard while no screen is started.
        assertEquals("mac:[null]; sign:[null]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
