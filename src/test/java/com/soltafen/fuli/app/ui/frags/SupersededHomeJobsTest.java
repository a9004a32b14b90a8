/*
 * Hosts home screens that no route opens any more (HomeFrameworkFragment_, HomeFragment_,
 * SearchFragment_ and the payment activity) in a bare BaseActivity, and checks the adapters and
 * carousel they use. host builds the activity and commits the fragment at once, so a test can read
 * the fragment's view as soon as host returns. Waits on list counts and on the search box text
 * mark when the test server's data has arrived.
 */
package com.soltafen.fuli.app.ui.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.entities.Carousel;
import com.soltafen.fuli.app.entities.HomeElement;
import com.soltafen.fuli.app.entities.HomeIcon;
import com.soltafen.fuli.app.entities.ImageInfo;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.views.GallaryView;
import com.soltafen.fuli.app.ui.acts.PaymentActivity_;
import com.soltafen.fuli.app.ui.adapters.Home22Adapter;
import com.soltafen.fuli.app.ui.items.CarouselItem;
import com.soltafen.fuli.app.ui.items.ShortcutItem;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The home screens nothing opens any more, each hosted in a plain app activity as its code sets out. */
@RunWith(RobolectricTestRunner.class)
public class SupersededHomeJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.address();
    }

    /**
     * commitNow runs the transaction before returning, unlike commit, so the fragment has its view
     * when the caller reads it. android.R.id.content is the activity's root content frame.
     */
    static BaseActivity host(Fragment fragment) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void homeFrameworkShowsTheServerTabsAndTheirPages() throws Exception {
        HomeFrameworkFragment_ framework = new HomeFrameworkFragment_();
        host(framework);
        View page = framework.getView();
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The page counts as ready only when the pager has both server tabs and the search box
        // shows the server's text, so both requests have finished.
        ScreenTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && "五常大米".equals(((TextView) page.findViewById(R.id.tv_searchbox)).getText().toString()));
        ListView first = pager.getChildAt(0).findViewById(R.id.listview);
        // The wait also needs more than three laid-out rows, because getChildAt(3) is read next;
        // the adapter must hold 4 + 1 entries for the first tab.
        ScreenTests.waitFor(() -> first.getAdapter().getCount() == 4 + 1 && first.getChildCount() > 3);
        assertEquals("限时抢购", ((TextView) first.getChildAt(3).findViewById(R.id.textview_name)).getText().toString());
        // After switching, the wait needs two pager children and a second list with 1 + 1 entries.
        pager.setCurrentItem(1);
        ScreenTests.waitFor(() -> pager.getChildCount() == 2 && ((ListView) pager.getChildAt(1).findViewById(R.id.listview)).getAdapter().getCount() == 1 + 1);
    }

    @Test
    public void legacyHomeShowsTheIndexContent() throws Exception {
        HomeFragment_ home = new HomeFragment_();
        host(home);
        ListView list = home.getView().findViewById(R.id.listview);
        TextView searchBox = home.getView().findViewById(R.id.tv_searchbox);
        // Three index entries and the search text together mark the page as loaded.
        ScreenTests.waitFor(() -> list.getAdapter().getCount() == 3 && "五常大米".equals(searchBox.getText().toString()));
    }

    @Test
    public void legacyHomeBindsNewItemsIntoItsRecycledRows() throws Exception {
        HomeFragment_ home = new HomeFragment_();
        host(home);
        ListView list = home.getView().findViewById(R.id.listview);
        // The gallery row must exist before setItems, so the new items bind into rows the list has
        // already made.
        ScreenTests.waitFor(() -> list.getAdapter().getCount() == 3 && list.findViewById(R.id.galleryView) != null);
        CarouselItem carouselItem = new CarouselItem();
        carouselItem.carousel = new Carousel();
        ImageInfo crab = new ImageInfo();
        crab.refUrl = "app://product?id=1101";
        // One carousel image whose link is an app product link, so choosing it should route to
        // product 1101.
        carouselItem.carousel.carouselList = Arrays.asList(crab);
        // a shortcut row without its shortcut, which the adapter allows for
        home.homeAdapter.setItems(Arrays.asList(carouselItem, new ShortcutItem()));
        // Idles so the list rebinds its existing rows with the new items before the gallery is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((GallaryView) list.findViewById(R.id.galleryView)).getItemOnClickListener().onItemClick(null, 0);
        assertEquals("1101", ScreenTests.nextStarted().getStringExtra("productId"));
    }

    @Test
    public void home22IconRowTypeMatchesInAnyCase() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The first constructor argument is null; the items come only from setItems.
        Home22Adapter adapter = new Home22Adapter(null, activity);
        HomeElement element = new HomeElement();
        // The type is "Icon" with a capital letter, yet the row must still be built as an icon
        // row, which the one-entry grid below shows.
        element.type = "Icon";
        HomeIcon icon = new HomeIcon();
        icon.name = "分类";
        element.icons = Arrays.asList(icon);
        adapter.setItems(Arrays.asList(element));
        // A fresh ListView serves as parent; the row is built outside any screen.
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals(1, ((GridView) row.findViewById(R.id.gridview_icon)).getAdapter().getCount());
    }

    @Test
    public void carouselReplacesItsPagesAndTurnsThemOnlyWhileShown() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        GallaryView carousel = new GallaryView(activity);
        carousel.setAutoSize(false);
        content.addView(carousel);
        // pages without pictures (empty URLs load nothing); one page: its first tick ends the turning
        carousel.setImageUrlList(Arrays.asList(""));
        // Six seconds of looper time lets the turn timer run; with one page, nothing should move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        View oldPage = pager.getChildAt(0);
        // Replacing one page with two must drop the old page view from the pager rather than keep
        // it beside the new ones.
        carousel.setImageUrlList(Arrays.asList("", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, pager.indexOfChild(oldPage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After another six seconds the carousel has turned from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        // off the screen it stops turning, and turns again once shown
        content.removeView(carousel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Still page 1 after detaching, so the timer does not turn a carousel that is off the
        // screen.
        assertEquals(1, pager.getCurrentItem());
        content.addView(carousel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Once reattached, the next turn wraps from the last page back to 0.
        assertEquals(0, pager.getCurrentItem());
        // a list that is now empty leaves no old page behind
        carousel.setImageUrlList(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        // Zero children means the pager removed every page view for the empty list.
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void searchFragmentAndPaymentPageOpenEmpty() {
        SearchFragment_ search = new SearchFragment_();
        host(search);
        // Resumed with a null view: the search fragment starts with no layout at all.
        assertTrue(search.isResumed());
        assertNull(search.getView());
        PaymentActivity_ payment = Robolectric.buildActivity(PaymentActivity_.class).setup().get();
        View page = ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
        // The payment activity's content holds one page whose first child is the title text.
        assertEquals("支付", ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString());
    }
}
