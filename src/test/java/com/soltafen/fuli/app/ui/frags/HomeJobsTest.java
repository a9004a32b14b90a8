/*
 * Drives the real home tab end to end. Each test opens MainActivity_ against the test server,
 * waits for the home RecyclerView to hold its sixteen module rows, then checks what rows show and
 * which screen a tap starts. openHome fills the shared list field that row reads, so it must run
 * first in any test that calls row. tap turns the next started intent into short text such as
 * "ProductActivity_ 1101", so routes compare as strings. Other tests work on Home29Adapter,
 * ListUtils and HotZoneImageView directly, and the last rebuilds the home data loader singleton
 * against a closed port to reach the error page.
 */
package com.soltafen.fuli.app.ui.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.api.BackgroundHomeDataLoader;
import com.soltafen.fuli.app.entities.HotZone;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.views.HotZoneImageView;
import com.soltafen.fuli.app.ui.acts.MainActivity_;
import com.soltafen.fuli.app.ui.adapters.Home29Adapter;
import com.soltafen.fuli.app.utils.ListUtils;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home tab (Home29b1Fragment + Home29Adapter) as MainActivity hosts it, fed by stubs/server's home modules. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The home RecyclerView of the latest activity openHome built; row and several tests read it,
     * so it is null until openHome has run.
     */
    RecyclerView list;

    @Before
    public void startServer() throws Exception {
        // Called before any activity is built, the same call other tests make to go back to the
        // shared server after pointing the app elsewhere.
        TestServer.address();
        // A picture still loading when an earlier test ended lost its main-thread answer with that test's
        // looper; Glide would join this test's load of the same picture to it and never finish. Start afresh.
        Glide.tearDown();
        // The float ad has been shown its three times already.
        AppUtils.saveSecurePref(RuntimeEnvironment.getApplication(), "Float_float-crab", "4");
    }

    /**
     * Sixteen matches the sixteen layouts eachModuleTypeGetsItsLayout lists, one per module.
     * Waiting on the count rather than only on a non-null adapter keeps later row lookups from
     * reaching positions that do not exist yet.
     */
    MainActivity_ openHome() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        list = main.findViewById(R.id.recyclerview);
        ScreenTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 16);
        return main;
    }

    /**
     * Scrolls first because RecyclerView binds only rows near the visible window, then idles the
     * main looper so the scroll's layout pass runs. findViewHolderForAdapterPosition returns null
     * for a row still unbound, and the chained itemView would then throw.
     */
    View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the view and reduces the intent it started to the activity's class name without its
     * package. It appends productId when present, otherwise the openningFragment tab index, so a
     * product tap gives "ProductActivity_ 1101" and a tab route gives "MainActivity_ 1".
     */
    static String tap(View view) throws Exception {
        view.performClick();
        Intent started = ScreenTests.nextStarted();
        // The greedy ".*\\." removes everything up to and including the last dot, so
        // "a.b.CartActivity_" becomes "CartActivity_".
        String target = started.getComponent().getShortClassName().replaceAll(".*\\.", "");
        return started.hasExtra("productId") ? target + " " + started.getStringExtra("productId")
                : started.hasExtra("openningFragment") ? target + " " + started.getIntExtra("openningFragment", -1) : target;
    }

    @Test
    public void homeTabShowsTheServerModulesAndRoutesTheirLinks() throws Exception {
        openHome();
        // Row 3 is the notice container, the fourth entry in the layout list below; its first
        // notice is both read and tapped.
        ViewGroup notices = row(3).findViewById(R.id.bulletin_view);
        assertEquals("大闸蟹预售开启", ((TextView) notices.getChildAt(0).findViewById(R.id.notice_text)).getText().toString());
        assertEquals("ProductActivity_ 1101", tap(notices.getChildAt(0)));
        // The banner row's first child is a ViewPager, and that pager's child 0 is the first
        // laid-out carousel page.
        assertEquals("ProductActivity_ 1001", tap(((ViewPager) ((ViewGroup) row(0).findViewById(R.id.banner_header)).getChildAt(0)).getChildAt(0)));
    }

    @Test
    public void eachModuleTypeGetsItsLayout() throws Exception {
        openHome();
        Home29Adapter adapter = (Home29Adapter) list.getAdapter();
        // Positions 1 and 2 are two icon containers, so that layout appears twice. Index i is
        // module i, so inserting a module shifts every later entry.
        int[] layouts = {R.layout.item_home29_carousel, R.layout.item_home29_iconcontainer, R.layout.item_home29_iconcontainer,
                R.layout.item_home29_notice_container, R.layout.item_home29_hotzone, R.layout.item_home29_imagel1r2,
                R.layout.item_home29_imagel2r1, R.layout.item_home29_limit_products, R.layout.item_home29_shelf_products,
                R.layout.item_home29_shelf_recommend, R.layout.item_home29_featured_channels, R.layout.item_home29_big_brands,
                R.layout.item_home29_1take2_container, R.layout.item_home_channel324_container,
                R.layout.item_home_channel3224_container, R.layout.item_home_brand_wall_container};
        for (int i = 0; i < layouts.length; i++) {
            // Goes through getItemViewType first, so the check covers both the module-to-type
            // mapping and the type-to-layout mapping.
            assertEquals("module " + i, layouts[i], adapter.getLayoutId(adapter.getItemViewType(i)));
        }
    }

    @Test
    public void eachModuleRowShowsAndRoutesItsTaps() throws Exception {
        openHome();
        assertEquals("ProductActivity_ 1001", tap(row(1).findViewById(R.id.layout_icon_1)));
        assertEquals("CartActivity_", tap(row(2).findViewById(R.id.layout_icon_2)));
        // Row 4 is the hot zone module.
        View hotZone = row(4).findViewById(R.id.hotzoneimageview_home);
        // the view gets its height, and so its zones, once its picture has loaded
        ScreenTests.waitFor(() -> hotZone.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at three quarters of the width and 10 px down lands in the right
        // half. No ACTION_DOWN is sent, so the view must act on the up event alone, as
        // hotZoneTapsFollowTheViewsNewSize also relies on.
        hotZone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, hotZone.getWidth() * 0.75f, 10, 0));
        assertEquals("1201", ScreenTests.nextStarted().getStringExtra("productId"));
        View limited = row(5);
        // The time-limit strip appears only after the adapter has worked out the countdown, so the
        // test waits instead of reading the text at once.
        ScreenTests.waitFor(() -> limited.findViewById(R.id.layout_timelimit).getVisibility() == View.VISIBLE);
        // The minute field must be two digits from 00 to 59, which checks its format without
        // depending on the current time.
        assertTrue(((TextView) limited.findViewById(R.id.textview_countdownMinute)).getText().toString().matches("[0-5]\\d"));
        assertEquals("ProductActivity_ 1101", tap(limited.findViewById(R.id.image_r1)));
        assertEquals("ProductActivity_ 1201", tap(row(6).findViewById(R.id.image_r)));
        // Row 7 puts the current price and the line price in one TextView, separated by an
        // ideographic space.
        assertEquals("\u00a5288.50\u3000\uffe5388", ((TextView) row(7).findViewById(R.id.textview_price)).getText().toString());
        assertEquals("ProductActivity_ 1101", tap(row(7).findViewById(R.id.layout_root)));
        // The "more" link routes back into MainActivity_ with tab index 1 rather than to a
        // product.
        assertEquals("MainActivity_ 1", tap(row(8).findViewById(R.id.textview_more)));
        assertEquals("ProductActivity_ 1001", tap(row(8).findViewById(R.id.imageview_main)));
        assertEquals("ProductActivity_ 1101", tap(row(10).findViewById(R.id.imageView_middle)));
        assertEquals("ProductActivity_ 1101", tap(row(11).findViewById(R.id.image_view_02)));
        assertEquals("\u00a539.90", ((TextView) row(12).findViewById(R.id.upper_productprice)).getText().toString());
        assertEquals("\u00a559", ((TextView) row(12).findViewById(R.id.upper_lineprice)).getText().toString());
        assertEquals("ProductActivity_ 1001", tap(row(12).findViewById(R.id.upper_bynow)));
        // The lookup is scoped to bottom_sub2, so the tap goes to the sub-product inside that
        // block.
        assertEquals("ProductActivity_ 1003", tap(row(12).findViewById(R.id.bottom_sub2).findViewById(R.id.sub_product_2)));
        assertEquals("ProductActivity_ 1003", tap(row(13).findViewById(R.id.imageview22)));
        assertEquals("ProductActivity_ 1201", tap(row(14).findViewById(R.id.imageview24)));
        ViewPager brandPages = row(15).findViewById(R.id.brands_viewpager);
        // The brand wall's pager holds two pages; a tap on the first page opens a product, and a
        // tap on the second opens the web screen.
        assertEquals(2, brandPages.getAdapter().getCount());
        // The pager builds its page children only once it is measured, so getChildAt(0) could be
        // null before it has a height.
        ScreenTests.waitFor(() -> brandPages.getHeight() > 0);
        assertEquals("ProductActivity_ 1003", tap(brandPages.getChildAt(0).findViewById(R.id.layout_icon_5)));
        // The switch is made without smooth scrolling, and the idle lets the pager lay out page 1
        // so getChildAt(1) exists.
        brandPages.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WebViewActivity_", tap(brandPages.getChildAt(1).findViewById(R.id.layout_icon_5)));
    }

    @Test
    public void countdownRowCountsDownInTheHolderThatShowsIt() throws Exception {
        MainActivity_ main = openHome();
        // An ended module: begin 0 and end 1 are timestamps long past, so its row should show no
        // countdown. It uses the same module name as row 5, so both get the same view type.
        HomeModule ended = new ObjectMapper().readValue("{\"module\": \"fuli-app-image-l1r2\", \"limitTimeBegin\": {\"timestamp\": 0}, \"limitTimeEnd\": {\"timestamp\": 1}}", HomeModule.class);
        // A separate adapter over two modules only: the live limited-time module from position 5
        // and the ended one.
        Home29Adapter adapter = new Home29Adapter(main, Arrays.asList(((Home29Adapter) list.getAdapter()).getItem(5), ended));
        // Two holders of the same type are built by hand, so the test controls which holder binds
        // which row.
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        // the second holder shows the ended row, then the two holders swap rows, as recycling does
        adapter.onBindViewHolder(second, 1);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(first, 1);
        adapter.onBindViewHolder(second, 0);
        // After the swap, second shows the live module. If a countdown bound earlier to first kept
        // writing there, or second kept the ended state, the checks below fail.
        View strip = second.itemView.findViewById(R.id.layout_timelimit);
        ScreenTests.waitFor(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.layout_countdownzone).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.layout_timelimit).getVisibility());
        // Releases only the adapter built here; the activity's own adapter is left as it is.
        adapter.release();
    }

    @Test
    public void recommendRowWithoutImagesShowsAnEmptyGallery() throws Exception {
        MainActivity_ main = openHome();
        HomeModule empty = new ObjectMapper().readValue("{\"module\": \"fuli-app-shelf-recommend\", \"title\": \"猜你喜欢\", \"images\": []}", HomeModule.class);
        // Replaces the activity's adapter with one holding just this module, so row(0) is the
        // recommend row.
        list.setAdapter(new Home29Adapter(main, Arrays.asList(empty)));
        shadowOf(Looper.getMainLooper()).idle();
        // No child rows in the inner gallery list means the empty images array produced no items
        // and no failure.
        assertEquals(0, ((RecyclerView) row(0).findViewById(R.id.recyclerview_product)).getChildCount());
    }

    @Test
    public void brandWallPagesHoldTwoRowsEach() {
        // Three items in groups of two give one full page and a one-item last page. An empty list
        // gives no pages rather than one empty page.
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3)), ListUtils.partition(Arrays.asList(1, 2, 3), 2));
        assertEquals(0, ListUtils.partition(Arrays.asList(), 2).size());
    }

    @Test
    public void hotZoneTapsFollowTheViewsNewSize() {
        HotZoneImageView view = new HotZoneImageView(RuntimeEnvironment.getApplication());
        HotZone right = new HotZone();
        right.beginX = 1;
        right.endX = 2;
        right.endY = 1;
        right.uri = "right";
        // One zone covering x 1 to 2 and y 0 to 1 in a 2 by 1 reference size, which is the right
        // half of the view at full height.
        view.setHotZones(Arrays.asList(right), 2, 1);
        List<String> tapped = new ArrayList<>();
        view.setHotZoneClickListener(zones -> tapped.add(zones.get(0).uri));
        // At width 100 the zone spans x 50 to 100, so the tap at x 75 hits it.
        view.layout(0, 0, 100, 50);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 75, 10, 0));
        // turned or laid out again: the right half now starts at 100
        view.layout(0, 0, 200, 50);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 10, 0));
        // Both taps must report the zone. A view that kept its first scale would map the zone to x
        // 50 to 100, and the second tap at x 150 would miss.
        assertEquals(Arrays.asList("right", "right"), tapped);
    }

    @Test
    public void pullToRefreshLoadsTheModulesAgain() throws Exception {
        openHome();
        // The list's parent is the SwipeRefreshLayout that wraps it.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        long now = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // The drag starts at y 10 and moves down in 40 px steps to 400, with rising event times,
        // far enough that releasing starts a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(refresh.isRefreshing());
        // The layout calls its listener when the spinner's animation ends, which needs a drawn frame: done here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        ScreenTests.waitFor(() -> !refresh.isRefreshing());
        // After the reload the list still has sixteen rows and the notice row has two notices, so
        // the new data replaced the list rather than being appended to it.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(2, ((ViewGroup) row(3).findViewById(R.id.bulletin_view)).getChildCount());
    }

    @Test
    public void serverDownShowsTheErrorPage() throws Exception {
        // Binding port 0 on loopback takes a free port, and closing it at once leaves a port where
        // nothing listens.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        // Only the home data loader (a process singleton) is built against a server that is down.
        Field instance = BackgroundHomeDataLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("store.server", "http://127.0.0.1:" + closed.getLocalPort());
        // The loader is built now, while the property points at the closed port and before
        // TestServer.address() is called again.
        BackgroundHomeDataLoader.getInstance(RuntimeEnvironment.getApplication());
        TestServer.address();
        try {
            MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
            // The home fragment is the first fragment the activity's manager holds.
            View home = main.getSupportFragmentManager().getFragments().get(0).getView();
            View error = home.findViewById(R.id.layout_networkerror);
            // The wait also needs the reload button to exist, which shows the error layout is
            // fully in place.
            ScreenTests.waitFor(() -> error.getVisibility() == View.VISIBLE && error.findViewById(R.id.btn_reload) != null);
            assertEquals(View.GONE, home.findViewById(R.id.layout_content).getVisibility());
        } finally {
            // Cleared again so the next test's getInstance builds a loader against the working
            // server instead of reusing this one.
            instance.set(null, null);
        }
    }
}
