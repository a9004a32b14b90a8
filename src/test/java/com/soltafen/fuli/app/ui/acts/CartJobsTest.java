/*
 * Runs the cart screen against the test server. It first adds an item through the shop client so
 * that a cart key exists, then opens the cart activity and checks that its web view loaded the
 * cart URL built from that key and the logged-in openId. Routing an order-confirmation link must
 * swap in a fresh cart fragment that loads the same URL. Back presses must step through the web
 * view's history before the activity finishes. The login, the client's cart key and the server are
 * the state the steps share, so the add must finish before the cart opens.
 */
package com.soltafen.fuli.app.ui.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The cart screen: the server's web cart for the user's cart key and openId, reloaded on an order confirmation, back through its history. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    @Before
    public void startServer() throws Exception {
        // The returned address is thrown away; the call is made before each test so the test
        // server is reached before any screen is built.
        TestServer.address();
    }

    /** The cart's web page fragment once its view is made, else null. */
    static Fragment cartPage(CartActivity_ cart) {
        // This assumes the activity's first fragment hosts the cart page as a child fragment under
        // this tag; the lookup runs again on every poll of waitFor.
        Fragment page = cart.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("ShoppingCartFragment");
        // A fragment whose view is not yet made counts as absent, so waitFor keeps polling until
        // the web view can be looked up.
        return page != null && page.getView() != null ? page : null;
    }

    @Test
    public void webCartWithCartKeyReloadsOnOrderConfirmAndGoesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String openId = ScreenTests.logIn();
        AsyncShopClient shop = AsyncShopClient.create(app);
        BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        shop.setItemCallback((code, model) -> added.add(code));
        shop.addToCart("1001", "110101", 1);
        // poll gives null after 20 seconds and fails the assertion, so the cart screen opens only
        // once the server has answered the add with code 20010 and the client holds a cart key.
        assertEquals(20010, added.poll(20, TimeUnit.SECONDS));

        // setup() takes the activity through create, start and resume, which is what builds the
        // cart fragment.
        CartActivity_ cart = Robolectric.buildActivity(CartActivity_.class, CartActivity_.intentBuilder(app).get()).setup().get();
        ScreenTests.waitFor(() -> cartPage(cart) != null);
        Fragment page = cartPage(cart);
        WebView web = page.getView().findViewById(R.id.wv_web);
        // The expected URL joins the server address, the cart key the same client holds, and the
        // openId returned by the login, using the query names exactly as written.
        String cartUrl = TestServer.address() + "/mobilewechat/wechat/cart.do?cartkeyck=" + shop.getCartKey() + "&openeid=" + openId;
        assertEquals(cartUrl, shadowOf(web).getLastLoadedUrl());

        // a page of another screen confirms an order: the cart loads again
        AsyncAppRouter.getInstance(app).route(app, "inner://orderconfirm", null);
        // The check compares object identity, because a reload shows up as a new fragment instance
        // replacing the first one; an equal URL alone would pass without any reload.
        ScreenTests.waitFor(() -> cartPage(cart) != null && cartPage(cart) != page);
        Fragment reloaded = cartPage(cart);
        WebView again = reloaded.getView().findViewById(R.id.wv_web);
        assertEquals(cartUrl, shadowOf(again).getLastLoadedUrl());

        // the user has followed a link in the cart: back returns to the cart, then leaves the screen
        shadowOf(again).pushEntryToHistory(cartUrl);
        shadowOf(again).pushEntryToHistory(TestServer.address() + "/mobilewechat/wechat/order/confirm.do");
        // The first back goes back in the web view, so goBack is counted once and the activity
        // stays open.
        cart.onBackPressed();
        assertEquals(1, shadowOf(again).getGoBackInvocations());
        assertFalse(cart.isFinishing());
        // With no history left to go back through, the second back finishes the activity.
        cart.onBackPressed();
        assertTrue(cart.isFinishing());
    }
}
