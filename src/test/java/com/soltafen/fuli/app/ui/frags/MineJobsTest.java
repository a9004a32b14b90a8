/*
 * Opens MainActivity_ on the mine tab (tab index 3) against the test server and checks it for a
 * logged-in user and for a guest. openMineTab must run before row or any lookup, since both read
 * the main field it sets. startedOnClick clears earlier started activities, so the intent it
 * returns is the one the click caused.
 */
package com.soltafen.fuli.app.ui.frags;

import static com.soltafen.fuli.app.ScreenTests.nextStarted;
import static com.soltafen.fuli.app.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.ui.acts.LoginActivity_;
import com.soltafen.fuli.app.ui.acts.MainActivity_;
import com.soltafen.fuli.app.ui.acts.SettingActivity_;
import com.soltafen.fuli.app.ui.acts.WebViewActivity_;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the mine tab of the main screen, for a logged-in user and for a guest. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * The activity built by openMineTab; it is null until that runs.
     */
    MainActivity_ main;

    @Before
    public void startServer() throws Exception {
        TestServer.address();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    void openMineTab() throws Exception {
        Intent intent = MainActivity_.builder(RuntimeEnvironment.getApplication()).setOpeningFragment(3).get();
        main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        // A non-empty tip is the sign the tab is ready, for both the logged-in page and the guest
        // page; for a guest it holds the login prompt.
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_tip)).length() > 0);
    }

    Intent startedOnClick(View view) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        return nextStarted();
    }

    View row(int id, int position) {
        // A ListView under Robolectric has no child rows until populateItems lays them out;
        // without it, getChildAt returns null.
        shadowOf((ListView) main.findViewById(id)).populateItems();
        return ((ListView) main.findViewById(id)).getChildAt(position);
    }

    @Test
    public void loggedInUser_seesNameCouponOrdersAndMenusThatRouteTheirLinks() throws Exception {
        ScreenTests.logIn();
        // Both the login and the cached LoginStatus flag are set, so the tab shows the logged-in
        // header.
        ObjectCache.getInstance().put("LoginStatus", true);
        openMineTab();
        // The phone number is shown with its middle digits masked.
        assertEquals("138****8000", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("￥12.50", ((TextView) main.findViewById(R.id.tv_couponamount)).getText().toString());

        GridView orders = main.findViewById(R.id.gridview_orderitem);
        assertEquals(2, orders.getAdapter().getCount());
        assertEquals(2, orders.getNumColumns());
        // getView builds a fresh row from the adapter rather than reading one on screen; its
        // layout_root is what responds to the click.
        Intent order = startedOnClick(orders.getAdapter().getView(0, null, orders).findViewById(R.id.layout_root));
        // Only the path and status are checked, since the URL starts with the test server's
        // address.
        assertTrue(order.getStringExtra("url").endsWith("/order/list.do?status=1"));

        // Menu row 0 opens favorites in the web screen, and row 4 opens settings natively.
        Intent favorites = startedOnClick(row(R.id.listview_menus, 0));
        assertEquals(WebViewActivity_.class.getName(), favorites.getComponent().getClassName());
        assertTrue(favorites.getStringExtra("url").endsWith("/favorite.do"));
        Intent setting = startedOnClick(row(R.id.listview_menus, 4));
        assertEquals(SettingActivity_.class.getName(), setting.getComponent().getClassName());
    }

    @Test
    public void guest_headerOpensLogin() throws Exception {
        // Clearing OpenId and the cached LoginStatus together puts the tab in the guest state.
        AppUtils.saveSecurePrefFile(RuntimeEnvironment.getApplication(), "OpenId", "");
        ObjectCache.getInstance().remove("LoginStatus");
        openMineTab();
        assertEquals("点击登录/注册", ((TextView) main.findViewById(R.id.tv_tip)).getText().toString());
        View header = main.findViewById(R.id.layout_mine);
        // isShown checks that the header and all of its ancestors are visible, not just its own
        // flag.
        assertTrue(header.isShown());
        assertEquals(LoginActivity_.class.getName(), startedOnClick(header).getComponent().getClassName());
    }
}
