/*
 * Tests the launch path from SplashActivity_: a user without a session is sent to login, a
 * logged-in user to the start-screen ad (RollActivity_) or straight to the main screen, and deep
 * links open their screen over a fresh main screen. Each test reads started activities through
 * ScreenTests.nextStarted. The ad's count is kept in the secure preference "Roll_" plus its
 * onlycode and is written when the ad is shown. assertNoMoreScreens waits and then fails on any
 * further screen that was started.
 */
package com.soltafen.fuli.app.ui.acts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.server.TestServer;
import com.talteno.msydsdk.MsydApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start: from the launcher activity a new user reaches login, a logged-in user the start-screen
 * ad (under its show count) or the main screen; deep links; the start-screen ad itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test; it starts the shared server or reuses the one already running.
        TestServer.address();
    }

    @Test
    public void newUserReachesLogin() throws Exception {
        // the Application's init ran: the loan SDK holds the app context
        assertSame(RuntimeEnvironment.getApplication(), MsydApplication.getContext());
        Robolectric.buildActivity(SplashActivity_.class).setup();
        Intent login = ScreenTests.nextStarted();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // a fresh install: the first screen asks for all three permissions in its first request
        Robolectric.buildActivity(LoginActivity_.class, login).setup();
        // Robolectric records the permission request as a started activity with the requested
        // names in an extra, which is how the three permissions are read here.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    @Test
    public void leavingTheStartScreenDuringItsDelayOpensNothing() throws Exception {
        ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class).setup();
        // the next screen is due in a second
        ScreenTests.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Moving the looper 2 s forward runs the delayed task if it is still pending, so any
        // screen it opened would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNoMoreScreens();
    }

    @Test
    public void loggedInUserReachesMainOnceTheRollIsShown() throws Exception {
        ScreenTests.logIn();
        // With the stored count at "3", the start screen skips the ad and opens the main screen.
        AppUtils.saveSecurePref(RuntimeEnvironment.getApplication(), "Roll_roll-2024-autumn", "3");
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(MainActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void rollCountsDownToMain() throws Exception {
        ScreenTests.logIn();
        Robolectric.buildActivity(SplashActivity_.class).setup();
        Intent roll = ScreenTests.nextStarted();
        assertEquals(RollActivity_.class.getName(), roll.getComponent().getClassName());

        RollActivity_ activity = Robolectric.buildActivity(RollActivity_.class, roll).setup().get();
        // The countdown text is visible only once the ad is shown.
        ScreenTests.waitFor(() -> activity.findViewById(R.id.tv_time).isShown());
        assertEquals(1, countImages(activity.findViewById(R.id.galleryview_image)));
        // With no count stored before, showing the ad writes "2".
        assertEquals("2", AppUtils.getSecurePref("Roll_roll-2024-autumn", activity));
        assertEquals(MainActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());
        // the countdown opens the main screen once
        assertNoMoreScreens();
    }

    @Test
    public void rollWithoutItsAdGoesStraightToMain() throws Exception {
        // With the ad image gone from the cache, the ad screen has nothing to show and moves on at
        // once.
        ObjectCache.getInstance().remove("RollImage");
        Robolectric.buildActivity(RollActivity_.class).setup();
        assertEquals(MainActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void tapOnRollImageIsRoutedByMain() throws Exception {
        ScreenTests.logIn();
        Robolectric.buildActivity(SplashActivity_.class).setup();
        RollActivity_ roll = Robolectric.buildActivity(RollActivity_.class, ScreenTests.nextStarted()).setup().get();
        ScreenTests.waitFor(() -> roll.findViewById(R.id.layout_controls).isShown());
        // The tap does not open the product directly; it opens the main screen, which then routes
        // to product 1101.
        findImage(roll.findViewById(R.id.galleryview_image)).performClick();

        Intent main = ScreenTests.nextStarted();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity_.class, main).setup();
        Intent product = ScreenTests.nextStarted();
        assertEquals(ProductActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals("1101", product.getStringExtra("productId"));
    }

    @Test
    public void deepLinks() throws Exception {
        // the main screen opens under the linked one (nextStarted gives the latest first)
        Robolectric.buildActivity(SplashActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.parse("fuli://product?productId=1001"))).setup();
        Intent product = ScreenTests.nextStarted();
        assertEquals(ProductActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals("1001", product.getStringExtra("productId"));
        Intent main = ScreenTests.nextStarted();
        // The main screen under a linked screen gets openningFragment -1.
        assertEquals(-1, main.getIntExtra("openningFragment", 0));
        // The toast shows the linked product id.
        assertEquals("1001", ShadowToast.getTextOfLatestToast());

        String page = "https://res.shop.example/page/kwZR8zNCNn1x";
        Robolectric.buildActivity(SplashActivity_.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("fuli://webview?url=" + Uri.encode(page)))).setup();
        Intent web = ScreenTests.nextStarted();
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertEquals(MainActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());

        // the fresh main screen under the linked one shows its home tab alone
        View tabs = Robolectric.buildActivity(MainActivity_.class, main).setup().get().findViewById(R.id.footer);
        assertFalse(((Fragment) tabs.findViewById(R.id.layout_home).getTag()).isHidden());
        assertTrue(((Fragment) tabs.findViewById(R.id.layout_category).getTag()).isHidden());
        assertTrue(((Fragment) tabs.findViewById(R.id.layout_mine).getTag()).isHidden());
    }

    @Test
    public void deepLinkWithoutProductIdOpensOnlyMain() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.parse("fuli://product"))).setup();
        // Without productId only the main screen opens, and no product screen follows.
        assertEquals(MainActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());
        assertNoMoreScreens();
    }

    /** Nothing else is opened within the next 1.5 s. */
    static void assertNoMoreScreens() throws InterruptedException {
        // The sleep covers delayed starts, and waitFor with a condition that is always true gives
        // pending work a chance to run before the check.
        Thread.sleep(1500);
        ScreenTests.waitFor(() -> true);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Starts without a component, such as a permission request, are allowed; any screen
            // opened by class fails the test.
            assertNull(next.getComponent());
        }
    }

    private static int countImages(View view) {
        // Counts this view and, depth first, every NetworkImageView below it.
        int count = view instanceof NetworkImageView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += countImages(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /**
     * Returns the first NetworkImageView in depth-first order, or null when the tree has none.
     */
    private static View findImage(View view) {
        if (view instanceof NetworkImageView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View image = findImage(((ViewGroup) view).getChildAt(i));
            if (image != null) {
                return image;
            }
        }
        return null;
    }
}
