/*
 * Tests an opened push notification, reached through the push receiver or the vendor click
 * activity. The link in the payload's extras is stored in the secure prefs under "push_uri" and
 * the main screen is started. Once set up, the main screen routes that link and the stored value
 * reads empty. When logged out, the login screen starts instead and the link stays stored. The
 * router is reset before each test.
 */
package com.soltafen.fuli.app.ui.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.ui.receivers.JPushReceiver_;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.NotificationMessage;

/** A tapped push notification: its link is stored, the login checked, and the main screen routes it. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    Context app;

    @Before
    public void startServer() throws Exception {
        TestServer.address();
        ScreenTests.freshRouter();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Strips the package name and its dot from the started class name, leaving for example
     * "MainActivity_". This assumes the class sits in MainActivity_'s package.
     */
    static String started(Intent intent) {
        return intent.getComponent().getClassName().substring(MainActivity_.class.getPackage().getName().length() + 1);
    }

    @Test
    public void openedNotificationLeadsThroughMainToItsLink() throws Exception {
        ScreenTests.logIn();
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"uri\":\"inner://setting\"}";
        new JPushReceiver_().onNotifyMessageOpened(app, message);

        Intent main = ScreenTests.nextStarted();
        assertEquals("MainActivity_", started(main));
        // The receiver starts the main screen from a non-activity context, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Robolectric.buildActivity(MainActivity_.class, main).setup();
        assertEquals("SettingActivity_", started(ScreenTests.nextStarted()));
        assertEquals("", AppUtils.getSecurePrefFile("push_uri", app));
    }

    @Test
    public void vendorPayloadIsReportedAndOpensMain() throws Exception {
        ScreenTests.logIn();
        Intent vendor = new Intent(app, JPushOpenClickActivity.class).putExtra("JMessageExtra",
                "{\"msg_id\":\"m-7\",\"rom_type\":2,\"n_title\":\"秋季特卖\",\"n_content\":\"全场五折\",\"n_extras\":{\"uri\":\"app://product?id=1001\"}}");
        Robolectric.buildActivity(JPushOpenClickActivity.class, vendor).setup();
        // The last line logged under the JPushInterface tag reports the open with the payload's
        // msg_id and rom_type.
        assertEquals("reportNotificationOpened m-7 2", ShadowLog.getLogsForTag("JPushInterface").get(ShadowLog.getLogsForTag("JPushInterface").size() - 1).msg);
        assertEquals("app://product?id=1001", AppUtils.getSecurePrefFile("push_uri", app));
        assertEquals("MainActivity_", started(ScreenTests.nextStarted()));
    }

    @Test
    public void loggedOutUserIsSentToLoginAndTheLinkWaits() throws Exception {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"uri\":\"inner://mine\"}";
        new JPushReceiver_().onNotifyMessageOpened(app, message);
        assertEquals("LoginActivity_", started(ScreenTests.nextStarted()));
        assertEquals("inner://mine", AppUtils.getSecurePrefFile("push_uri", app));
    }
}
