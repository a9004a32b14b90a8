/*
 * Opens the product screen against the test server with a product id extra, then checks the
 * detail, promotions, banner video, tabs, favorites, popup menu routes, QR scanning, WeChat
 * sharing, presale countdowns and the cart badge. Every test waits on the same readiness condition
 * from open before reading the screen. Presale variants come from a choose-product event posted on
 * the event bus, as the spec sheet would send it, rather than from the server. The static helpers
 * open and text are also used by the spec sheet tests in this package. Login state in ObjectCache
 * and cart lines on the server outlive a single test, and the tests account for that.
 */
package com.soltafen.fuli.app.ui.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.api.ShopDataJobsTest;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.wxapi.WXEntryActivity;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The product screen's jobs against stubs/server, and a user's way from a delivery area and a spec to two more in the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Runs before every test so the server is reachable before any screen starts loading.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.address();
    }

    /**
     * Returns the view's current text as a String; the cast throws ClassCastException if the id
     * does not belong to a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the product as a route does and waits for its detail and delivery area. */
    static ProductActivity_ open(String productId) throws InterruptedException {
        // Builds the intent a route would build, with the id under "productId", so the screen
        // loads its detail from the server itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity_.class).putExtra("productId", productId);
        ProductActivity_ product = Robolectric.buildActivity(ProductActivity_.class, intent).setup().get();
        // Loading is asynchronous, so both conditions are awaited: a filled delivery label and a
        // non-null search member. Assertions that run before both are ready would read empty
        // views.
        ScreenTests.waitFor(() -> text(product, R.id.tv_delivery).length() > 0 && product.search != null);
        return product;
    }

    @Test
    public void detailWithPromotionsSpecsDefaultAreaBannerVideoAndTabs() throws Exception {
        // Product 1001 carries a promotion, a video and two pictures, a default area and a spec,
        // which this test checks one by one.
        ProductActivity_ product = open("1001");
        assertEquals("五常稻花香大米", text(product, R.id.tv_productname));
        assertEquals("当季新米，产地直发", text(product, R.id.tv_subtitle));
        assertEquals("￥39.90", text(product, R.id.tv_price));
        assertEquals("￥59", text(product, R.id.tv_marketprice));
        assertEquals("五常,5kg", text(product, R.id.tv_spec));
        assertEquals("北京市 北京市 东城区", text(product, R.id.tv_delivery));
        assertEquals(product.getString(R.string.addtocart), text(product, R.id.btn_buy));
        ViewGroup promotions = product.findViewById(R.id.layout_promotions);
        assertEquals("满减", ((TextView) ((ViewGroup) promotions.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("满99元减10元", ((TextView) ((ViewGroup) promotions.getChildAt(0)).getChildAt(1)).getText().toString());
        // Opening the screen must not trigger a camera refusal, so at this point no toast of any
        // kind may exist.
        assertNull("no camera refusal on opening", ShadowToast.getLatestToast());

        // the video page and the two pictures; a tap on the video plays it
        assertEquals(3, ((ViewPager) ((ViewGroup) product.findViewById(R.id.product_banner)).getChildAt(0)).getAdapter().getCount());
        // A tap on the player container starts the VideoView held as its first child.
        product.playerContainer.performClick();
        assertTrue(((VideoView) product.playerContainer.getChildAt(0)).isPlaying());

        // The detail tab scrolls the outer scroll view to the web view's top and swaps which tab
        // label is enabled.
        product.findViewById(R.id.layout_detail).performClick();
        assertEquals(product.webView.getTop(), product.findViewById(R.id.scrollview_product).getScrollY());
        assertTrue(product.text_tab_detail.isEnabled());
        assertFalse(product.text_tab_product.isEnabled());
    }

    @Test
    public void favoriteNeedsLoginThenAddsAndRemoves() throws Exception {
        // With the cached login status removed, a favorite tap gives the login-needed toast and
        // starts the login screen in place of the favorite call.
        ObjectCache.getInstance().remove("LoginStatus");
        ProductActivity_ product = open("1201");
        product.findViewById(R.id.layout_favorite).performClick();
        assertEquals(product.getString(R.string.operationafterlogin), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());

        // Logs in on the server and also sets the cached flag, then opens a fresh screen so that
        // it starts out logged in.
        ScreenTests.logIn();
        ObjectCache.getInstance().put("LoginStatus", true);
        ProductActivity_ again = open("1201");
        again.findViewById(R.id.layout_favorite).performClick();
        // Each favorite tap toggles the state once the server answers. The test therefore waits
        // for the label to change before it reads the matching toast.
        ScreenTests.waitFor(() -> text(again, R.id.tv_favorite).equals(again.getString(R.string.favorited)));
        assertEquals(again.getString(R.string.success_favorite), ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.layout_favorite).performClick();
        ScreenTests.waitFor(() -> text(again, R.id.tv_favorite).equals(again.getString(R.string.favorite)));
        assertEquals(again.getString(R.string.success_removefavorite), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartMenuAndSupplierRoute() throws Exception {
        ProductActivity_ product = open("1001");
        product.findViewById(R.id.layout_shoppingcart).performClick();
        assertEquals(CartActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());

        TextView supplier = product.findViewById(R.id.tv_supplier);
        assertEquals("本商品由福利自营发货并提供售后服务", supplier.getText().toString());
        ((Spanned) supplier.getText()).getSpans(0, supplier.length(), ClickableSpan.class)[0].onClick(supplier);
        assertTrue(ScreenTests.nextStarted().getStringExtra("url").endsWith("/mobilewechat/wechat/supplier.do?name=self"));

        // The popup is opened again before each item. The content view fetched after the first
        // open is reused for every item that follows.
        product.findViewById(R.id.image_menu).performClick();
        View menu = product.popupMenu.getContentView();
        menu.findViewById(R.id.layout_home).performClick();
        assertEquals(MainActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());
        product.findViewById(R.id.image_menu).performClick();
        menu.findViewById(R.id.layout_message).performClick();
        assertTrue(ScreenTests.nextStarted().getStringExtra("url").endsWith("/mobilewechat/wechat/message.do"));
        product.findViewById(R.id.image_menu).performClick();
        menu.findViewById(R.id.layout_search).performClick();
        assertTrue(ScreenTests.nextStarted().getStringExtra("url").endsWith("/mobilewechat/wechat/search.do"));

        // scan: the camera is asked for first; the scanned link is then routed
        product.findViewById(R.id.image_menu).performClick();
        menu.findViewById(R.id.layout_scan).performClick();
        // The permission is granted on the application shadow before the result is delivered. The
        // request code 1000 must equal the one the screen asked with, or the result does not start
        // the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        product.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanner = ScreenTests.nextStarted();
        assertEquals(QRCodeActivity_.class.getName(), scanner.getComponent().getClassName());
        // The scanner's result is handed back with the link under "SCAN_RESULT", and the screen
        // then starts a page with exactly that url.
        shadowOf(product).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://shop.example/item/7"));
        assertEquals("https://shop.example/item/7", ScreenTests.nextStarted().getStringExtra("url"));
    }

    @Test
    public void shareToAWeChatFriendCarriesTheProductAndShowsWeChatsAnswer() throws Exception {
        ProductActivity_ product = open("1001");
        // The share button only starts the share sheet. Robolectric does not launch started
        // activities, so the sheet is built here from the queued intent.
        product.findViewById(R.id.image_share).performClick();
        ShareActivity_ sheet = Robolectric.buildActivity(ShareActivity_.class, ScreenTests.nextStarted()).setup().get();
        sheet.findViewById(R.id.layout_wechatfriend).performClick();
        // Tapping the WeChat friend item queues the WXEntryActivity answer intent, which is
        // captured here before the sent message is checked.
        Intent answer = ScreenTests.nextStarted();
        String server = TestServer.address();
        // wxSent records the last message sent to WeChat and doubles as the failure text. Its
        // expected tail has the product name as title, the item page URL built on the test server
        // address, and an 80x80 thumb.
        assertTrue(WebViewJobsTest.wxSent(), WebViewJobsTest.wxSent().endsWith(" title=五常稻花香大米 description=当季新米 url="
                + server + "/mobilewechat/wechat/product/item.do?productId=1001 thumb=80x80"));
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Running WXEntryActivity on that answer shows the share-failed toast, so the stub answers
        // with a failed share.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals(product.getString(R.string.fail_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presaleCountsDownToItsEndWithGroupLabels() throws Exception {
        ProductActivity_ product = open("1101");
        // Product 1101 is a running presale ending 48 hours ahead. The regex accepts 48:00:00 or
        // up to ten seconds less, to cover the time spent loading.
        assertTrue(text(product, R.id.count_down).matches("距结束 (47:59:5\\d|48:00:00)"));
        assertEquals("已有32人参团", text(product, R.id.group_sale_count));
        assertEquals(product.getString(R.string.groupnow), text(product, R.id.btn_buy));
        assertEquals("¥398", text(product, R.id.line_price));
        // The tv_ll view stays hidden while the presale runs. The presale rules test below shows
        // it again once the end has passed.
        assertEquals(View.GONE, product.findViewById(R.id.tv_ll).getVisibility());
    }

    @Test
    public void presaleTimeIsFetchedOffTheMainThread() throws Exception {
        // Wraps the default ProxySelector so that every URI selected on the main looper's thread
        // is recorded. The choice is still delegated to the original selector, so connections keep
        // working.
        ProxySelector system = ProxySelector.getDefault();
        List<URI> fromMainThread = new CopyOnWriteArrayList<>();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread()) fromMainThread.add(uri);
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            ProductActivity_ product = open("1101");
            assertTrue(text(product, R.id.count_down).startsWith("距结束 "));
        } finally {
            // The original selector is restored in finally, so a failed assertion cannot leave the
            // recording selector installed for later tests.
            ProxySelector.setDefault(system);
        }
        // An empty list prints as "[]". This asserts that opening the presale screen, including
        // its time fetch, selected no URI on the main thread.
        assertEquals("[]", fromMainThread.toString());
    }

    /** A presale variant as the spec sheet hands it on, with its phase and times. */
    static void choose(String productId, int status, long startInHours, long endInHours) {
        // Builds a presale variant with only the fields the screen is fed, and posts it as an
        // Event_ChooseProductItem event. Start and end are given in hours from now at 3600000 ms
        // each; for example, startInHours -1 puts the start one hour in the past.
        Product chosen = new Product();
        chosen.productid = productId;
        chosen.productname = "阳澄湖大闸蟹礼券";
        chosen.ismarketable = 1;
        chosen.stock = 5;
        chosen.producttype = 2;
        chosen.defaultareaid = "310101";
        chosen.supplier = "福利自营";
        chosen.isoutarea = 1;
        chosen.isPresaleProduct = true;
        chosen.status = status;
        chosen.startTime = System.currentTimeMillis() + startInHours * 3600000L;
        chosen.endTime = System.currentTimeMillis() + endInHours * 3600000L;
        EventHolder<Product> event = new EventHolder<>();
        event.setType(EventHolder.EventType.Event_ChooseProductItem);
        event.setValue(chosen);
        EventBus.getDefault().post(event);
    }

    @Test
    public void presaleRules_beforeStartPassedStartAndPassedEnd() throws Exception {
        ProductActivity_ product = open("1101");
        // Status 2 with the start one hour ahead shows the before-start countdown, at most ten
        // seconds under 01:00:00, and hides the group count.
        choose("1102", 2, 1, 2);
        ScreenTests.waitFor(() -> text(product, R.id.count_down).startsWith("距开始 "));
        assertTrue(text(product, R.id.count_down).matches("距开始 (00:59:5\\d|01:00:00)"));
        assertEquals(View.GONE, product.findViewById(R.id.group_sale_count).getVisibility());
        // Same status, but the start is an hour past and the end two hours ahead, so the countdown
        // now runs to the end.
        choose("1103", 2, -1, 2);
        ScreenTests.waitFor(() -> text(product, R.id.count_down).matches("距结束 (01:59:5\\d|02:00:00)"));
        // Status 3 with both times past shows tv_ll again and switches the buy button to the
        // direct-buy label.
        choose("1104", 3, -2, -1);
        ScreenTests.waitFor(() -> product.findViewById(R.id.tv_ll).getVisibility() == View.VISIBLE);
        assertEquals(product.getString(R.string.shopping), text(product, R.id.btn_buy));
    }

    @Test
    public void deliveryAreaAndSpecThenTwoMoreInTheCartBadge() throws Exception {
        ScreenTests.logIn();
        // the count the screen asks for as it opens: other tests' cart lines stay on the server
        ShopDataJobsTest.CartBadge sums = new ShopDataJobsTest.CartBadge();
        EventBus.getDefault().register(sums);
        ProductActivity_ product = open("1001");
        TextView badge = product.findViewById(R.id.tv_tag);
        int before = (int) sums.sums.poll(20, TimeUnit.SECONDS);
        EventBus.getDefault().unregister(sums);

        product.findViewById(R.id.layout_delivery).performClick();
        // The intent that starts the address picker is kept, because the picker's result is later
        // handed back against it.
        Intent toArea = ScreenTests.nextStarted();
        AddressActivity_ address = Robolectric.buildActivity(AddressActivity_.class, toArea).setup().get();
        // The wheels fill asynchronously. The test waits for districts, moves the province wheel
        // to its second entry, then waits until the first county is 310101 before confirming.
        ScreenTests.waitFor(() -> address.districts != null);
        address.wheel_province.setCurrentItem(1);
        ScreenTests.waitFor(() -> address.districts != null && address.counties[0].id.equals("310101"));
        address.findViewById(R.id.btn_ok).performClick();
        // The picker's result code and intent are delivered back by hand, and the delivery label
        // then shows the new area.
        shadowOf(product).receiveResult(toArea, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        ScreenTests.waitFor(() -> text(product, R.id.tv_delivery).equals("上海市 上海市 黄浦区"));

        product.findViewById(R.id.layout_spec).performClick();
        ProductSpecActivity_ spec = Robolectric.buildActivity(ProductSpecActivity_.class, ScreenTests.nextStarted()).setup().get();
        // The second chip of the second spec row is the 10kg weight. Choosing it switches the
        // product, so the spec label and price change.
        ViewGroup weights = ((ViewGroup) spec.findViewById(R.id.layout_productspec)).getChildAt(1).findViewById(R.id.layout_specitem);
        weights.getChildAt(1).findViewById(R.id.item).performClick();
        ScreenTests.waitFor(() -> text(product, R.id.tv_spec).equals("五常,10kg"));
        assertEquals("￥69.90", text(product, R.id.tv_price));
        // One plus tap makes the quantity 2, so after buying, the badge must read the count from
        // opening plus two. The sheet finishes itself after adding.
        spec.findViewById(R.id.btn_plus).performClick();
        spec.findViewById(R.id.btn_buy).performClick();
        ScreenTests.waitFor(() -> badge.getText().toString().equals(String.valueOf(before + 2)));
        assertTrue(spec.isFinishing());
    }
}
