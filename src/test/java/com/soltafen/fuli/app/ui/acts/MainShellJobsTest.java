/*
 * Runs the main activity against the test server. It covers the tab bar and cart badge, the
 * two-back exit, the float ad with its show count kept in a secure pref, the first-open agreement
 * dialog, the update flow from the prompt through the storage and install checks to the download
 * service and installer intent, and the failed version check. Most tests call floatAdUsedUp first
 * so the ad screen is not among the started intents they inspect. The shown helper polls the
 * shadow dialog list until a dialog of the wanted type is showing.
 */
package com.soltafen.fuli.app.ui.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.appsys.StoragePaths;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.ui.dialog.UpdateDialog;
import com.soltafen.fuli.app.ui.services.UpdateService_;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The main shell: tabs, cart badge, two backs to exit, float ad, agreement dialog, update prompt, version check. */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobsTest {
    Application app;

    @Before
    public void startServer() throws Exception {
        TestServer.address();
        app = RuntimeEnvironment.getApplication();
    }

    /** The float ad has been shown its 3 times, so it opens no screen in the tests about other things. */
    void floatAdUsedUp() {
        // A stored "4" keeps the ad away and is left unchanged, as floatAdUnderItsShowCount
        // checks.
        AppUtils.saveSecurePref(app, "Float_float-crab", "4");
    }

    @Test
    public void tabsCartBadgeAndTwoBacksToExit() throws Exception {
        ScreenTests.logIn();
        floatAdUsedUp();
        BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        AsyncShopClient shop = AsyncShopClient.create(app);
        shop.setItemCallback((code, model) -> added.add(code));
        shop.addToCart("1001", "110101", 1);
        // Logging in and adding an item gives the cart a count to show; the add's result code is
        // not checked here.
        added.poll(20, TimeUnit.SECONDS);

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The badge appears only after the cart count has come back from the server.
        ScreenTests.waitFor(() -> main.findViewById(R.id.footer).findViewById(R.id.imageview_tag).getVisibility() == View.VISIBLE);
        View tabBar = main.findViewById(R.id.footer);
        View home = tabBar.findViewById(R.id.layout_home);
        View category = tabBar.findViewById(R.id.layout_category);
        View mine = tabBar.findViewById(R.id.layout_mine);
        assertEquals("首页", ((TextView) home.findViewById(R.id.tv_text)).getText().toString());
        assertShown(home, category, mine);
        // Each tab's view tag holds its fragment; the home list fills with 16 items from the
        // server.
        RecyclerView modules = ((Fragment) home.getTag()).getView().findViewById(R.id.recyclerview);
        ScreenTests.waitFor(() -> modules.getAdapter().getItemCount() == 16);

        category.performClick();
        ScreenTests.waitFor(() -> !((Fragment) category.getTag()).isHidden());
        assertShown(category, home, mine);
        mine.performClick();
        ScreenTests.waitFor(() -> !((Fragment) mine.getTag()).isHidden());
        assertShown(mine, home, category);

        tabBar.findViewById(R.id.layout_discovery).performClick();
        Intent travel = ScreenTests.nextStarted();
        assertEquals(WebViewActivity_.class.getName(), travel.getComponent().getClassName());
        // The discovery tab opens a web screen, and the {openid} placeholder is still unfilled in
        // the intent's url extra.
        assertEquals("https://res.shop.example/page/kwZR8zNCNn1x#openeid={openid}", travel.getStringExtra("url"));
        tabBar.findViewById(R.id.layout_shoppingcart).performClick();
        // The cart tab starts the cart screen without switching fragments, so the mine tab stays
        // selected.
        assertEquals(CartActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());
        assertShown(mine, home, category);

        main.onBackPressed();
        // The first back only shows the exit toast; the second finishes the activity.
        assertEquals(main.getString(R.string.exitApp), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The tab's fragment is shown and its tab selected; the others' fragments are hidden. */
    private static void assertShown(View tab, View... others) {
        // The tab's fragment is kept in the tab view's tag, and selection is read from the tab's
        // image.
        assertFalse(((Fragment) tab.getTag()).isHidden());
        assertTrue(tab.findViewById(R.id.img_image).isSelected());
        for (View other : others) {
            assertTrue(((Fragment) other.getTag()).isHidden());
            assertFalse(other.findViewById(R.id.img_image).isSelected());
        }
    }

    @Test
    public void floatAdUnderItsShowCount() throws Exception {
        Robolectric.buildActivity(MainActivity_.class).setup();
        // Without floatAdUsedUp, the first start opens the float ad screen and stores "2" under
        // the ad's pref.
        Intent ad = ScreenTests.nextStarted();
        assertEquals(FloatActivity_.class.getName(), ad.getComponent().getClassName());
        assertEquals("2", AppUtils.getSecurePref("Float_float-crab", app));

        // The ad screen is built from the intent that was started; its ok button opens the product
        // it points at and closes the ad.
        FloatActivity_ popup = Robolectric.buildActivity(FloatActivity_.class, ad).setup().get();
        popup.findViewById(R.id.btn_ok).performClick();
        Intent product = ScreenTests.nextStarted();
        assertEquals(ProductActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals("1101", product.getStringExtra("productId"));
        assertTrue(popup.isFinishing());

        // once shown shownum (3) times it stays away
        AppUtils.saveSecurePref(app, "Float_float-crab", "4");
        Robolectric.buildActivity(MainActivity_.class).setup();
        // With the pref at "4", starting again opens no screen and leaves the pref as it was.
        AppStartTest.assertNoMoreScreens();
        assertEquals("4", AppUtils.getSecurePref("Float_float-crab", app));
    }

    @Test
    public void agreementDialogOnFirstOpen() throws Exception {
        floatAdUsedUp();
        Robolectric.buildActivity(MainActivity_.class).setup();
        ClauseDialog clause = shown(ClauseDialog.class);
        // The agreement's link opens its web page.
        clause.findViewById(R.id.clause_feet2).performClick();
        Intent page = ScreenTests.nextStarted();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("http://topic.shop.example/html/topic/2020/03/27/index.htm", page.getStringExtra("url"));

        clause.findViewById(R.id.button_confirm).performClick();
        assertFalse(clause.isShowing());
        // After confirming, a second start shows no new agreement dialog, so only one ClauseDialog
        // was ever shown.
        Robolectric.buildActivity(MainActivity_.class).setup();
        ScreenTests.waitFor(() -> true);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ClauseDialog).count());
    }

    @Test
    public void updatePromptDownloadsAndHandsTheFileToTheInstaller() throws Exception {
        floatAdUsedUp();
        // Granting both install permission and storage lets confirming go straight to the
        // download.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity_.class).setup();
        UpdateDialog dialog = shown(UpdateDialog.class);
        assertEquals("发现新版本1.1.0", ((TextView) dialog.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("修复已知问题，优化购物车", ((TextView) dialog.findViewById(R.id.textview_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService_.class.getName(), download.getComponent().getClassName());
        // The download service is started with the apk's URL on the test server.
        assertEquals(TestServer.address() + "/download/app/mobile/fuli-1.1.0.apk", download.getStringExtra("url"));
        // a device's external storage stays where StoragePaths found it
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StoragePaths.rootDir).getParent());
        // The service is started by hand with start id 1, since starting it from the app only
        // queues its intent.
        Robolectric.buildService(UpdateService_.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // Started activities are polled until an ACTION_VIEW intent appears; the assignment inside
        // the lambda keeps it for the checks below.
        ScreenTests.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file saved in StoragePaths.tempDir holds exactly the server's apk content.
        assertEquals("福利商城 1.1.0", new String(Files.readAllBytes(new File(StoragePaths.tempDir, "fuli-1.1.0.apk").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void updateConfirmedWithoutStorageDownloadsOnceStorageIsGranted() throws Exception {
        floatAdUsedUp();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        UpdateDialog update = shown(UpdateDialog.class);
        // the start-up request's grant, under the same code, starts no download
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(2001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // No service starts, because no update was confirmed yet.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.btn_ok).performClick();
        // With storage denied, confirming asks for it under code 2001 instead of starting the
        // download.
        assertEquals(2001, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(2001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The later grant under 2001 now starts the download, because an update was confirmed
        // first.
        assertEquals(UpdateService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutTheInstallGrantTheUserIsSentToSettingsFirst() throws Exception {
        floatAdUsedUp();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Without the install grant, an alert comes first; its positive button sends the user to
        // settings.
        AlertDialog ask = shown(AlertDialog.class);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTests.waitFor(() -> !ask.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        while (settings.requestCode != 900) {   // the permission requests the screens make on creation come before it
            settings = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(900, settings.requestCode);

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Coming back from settings with the grant now on starts the download.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(UpdateService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unknownVersionGetsTheValidationToastAndNoUpdatePrompt() throws Exception {
        floatAdUsedUp();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Both version fields are set to 5, so the version check fails for this build.
        info.versionCode = 5;
        info.setLongVersionCode(5);
        Robolectric.buildActivity(MainActivity_.class).setup();
        // The check's failure gives a toast and shows neither the update dialog nor the install
        // alert.
        ScreenTests.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.fail_verifyapp)));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateDialog || d instanceof AlertDialog));
    }

    private static <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        ScreenTests.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing()));
        // Once a dialog of the type is showing, the earliest dialog of that type in the shown list
        // is returned.
        return type.cast(ShadowDialog.getShownDialogs().stream().filter(type::isInstance).findFirst().get());
    }
}
