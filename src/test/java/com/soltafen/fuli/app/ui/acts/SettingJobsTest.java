/*
 * Checks the settings screen for a logged-in user and for a guest, observing the reset-password,
 * WebView and login screens only as started intents. open() rebuilds the screen from its own
 * intent and clears pending intents, so startedOnClick reads only what a click started. The
 * logged-in test seeds the state the screen reads before opening it: the OpenId via
 * ScreenTests.logIn, the LoginStatus entry in ObjectCache, loaded base URLs and a file in picDir.
 * After logout it briefly restores the old OpenId only to check that AsyncShopClient no longer
 * reports a logged-in user, then clears it again.
 */
package com.soltafen.fuli.app.ui.acts;

import static com.soltafen.fuli.app.ScreenTests.nextStarted;
import static com.soltafen.fuli.app.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.appsys.StoragePaths;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 8: the settings screen, opened from the mine tab's settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    final Context app = RuntimeEnvironment.getApplication();
    SettingActivity_ setting;

    @Before
    public void startServer() throws Exception {
        TestServer.address();
        // Both permissions are granted before any screen is created, so the permission checks made
        // at creation pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void open() throws Exception {
        setting = Robolectric.buildActivity(SettingActivity_.class, SettingActivity_.intent(app).get()).setup().get();
        // Drops anything started while the screen was created, so nextStarted in startedOnClick
        // returns the intent of the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    Intent startedOnClick(int id) throws Exception {
        setting.findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void loggedIn_versionCacheAboutClauseModifyPasswordAndLogout() throws Exception {
        String openId = ScreenTests.logIn();
        ObjectCache.getInstance().put("LoginStatus", true);
        BackgroundAppDataLoader urls = BackgroundAppDataLoader.create(app);
        // The about row is expected to open a server URL, so the base URL must be loaded before
        // the screen opens.
        waitFor(() -> urls.getBaseUrl() != null);
        new File(StoragePaths.picDir).mkdirs();
        // 3000 bytes, about 2.93 KiB, must show as "2KB"; after clearing, the size must show as
        // "0Byte".
        Files.write(new File(StoragePaths.picDir, "cached.png").toPath(), new byte[3000]);
        open();

        assertEquals(AppUtils.getVersionName(app), text(R.id.tv_version));
        // The cache size is filled in asynchronously, so it is polled instead of read once.
        waitFor(() -> text(R.id.tv_clear).equals("2KB"));
        setting.findViewById(R.id.layout_clearCache).performClick();
        waitFor(() -> text(R.id.tv_clear).equals("0Byte"));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        assertTrue(startedOnClick(R.id.layout_about).getStringExtra("url").endsWith("/mobilewechat/wechat/notice.do"));
        assertEquals(WebViewActivity_.class.getName(), startedOnClick(R.id.layout_clause).getComponent().getClassName());
        assertEquals(ResetPasswordActivity_.class.getName(), startedOnClick(R.id.layout_modifypassword).getComponent().getClassName());
        // The modify-password row also finishes the settings screen, which is why open() is called
        // again before logout.
        assertTrue(setting.isFinishing());

        open();
        Intent login = startedOnClick(R.id.btn_logout);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set so the login screen replaces the whole task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Logout must remove the LoginStatus entry and empty the stored OpenId.
        assertNull(ObjectCache.getInstance().get("LoginStatus"));
        assertEquals("", AppUtils.getOpenId(app));
        AppUtils.saveSecurePrefFile(app, "OpenId", openId);
        assertFalse(AsyncShopClient.create(app).isLoggedIn());
        AppUtils.saveSecurePrefFile(app, "OpenId", "");
    }

    @Test
    public void guest_hasNoLogoutNorModifyPassword_backCloses() throws Exception {
        // Without a LoginStatus entry the screen treats the user as a guest, hiding logout and
        // modify-password.
        ObjectCache.getInstance().remove("LoginStatus");
        open();
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.layout_modifypassword).getVisibility());
        setting.findViewById(R.id.layout_back).performClick();
        assertTrue(setting.isFinishing());
    }
}
