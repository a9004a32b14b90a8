package com.soltafen.fuli.app.ui.acts;

import static org.junit.Assert.assertEquals;

import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: from the launcher activity a new user reaches login, a logged-in user the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startServer() throws Exception {
        TestServer.address();
    }

    @Test
    public void newUserReachesLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(LoginActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInUserReachesMainOnceTheRollIsShown() throws Exception {
        ScreenTests.logIn();
        AppUtils.saveSecurePref(RuntimeEnvironment.getApplication(), "Roll_roll-2024-autumn", "3");
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(MainActivity_.class.getName(), ScreenTests.nextStarted().getComponent().getClassName());
    }
}
