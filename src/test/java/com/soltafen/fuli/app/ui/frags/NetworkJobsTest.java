/*
 * Builds the category tab against a port with nothing listening and waits for its network error
 * page. Each test then brings a StoreServer up on that same port and triggers a reload, either
 * with the reload button or with a connectivity broadcast. The @After stops that server and calls
 * TestServer.address() so later tests use the shared server again.
 */
package com.soltafen.fuli.app.ui.frags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.api.BackgroundHomeDataLoader;
import com.soltafen.fuli.app.ui.acts.MainActivity_;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.server.StoreServer;
import com.soltafen.fuli.server.TestServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/**
 * The network error page and its reloads: the category tab opens while the server cannot be
 * reached, then the server comes back on the same address.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    Application app;
    /**
     * Free port chosen in setup; nothing listens on it until a test starts StoreServer there.
     */
    int port;
    /**
     * Started only inside a test, so it is null when a test fails before that, which is why the
     * teardown checks it.
     */
    HttpServer server;
    View category;

    @Before
    public void openCategoryOffline() throws Exception {
        TestServer.address();
        app = RuntimeEnvironment.getApplication();
        // the app-wide singletons keep the shared server's address
        AsyncAppRouter.getInstance(app);
        BackgroundHomeDataLoader.getInstance(app);
        // The socket only reserves a free number. Closing it at the end of the try block leaves
        // the port empty, so the page's requests fail until StoreServer binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("store.server", "http://127.0.0.1:" + port);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.builder(app).setOpeningFragment(1).get()).setup().get();
        // The category fragment is reached through the tag on its footer button, and its view is
        // what the tests inspect.
        category = ((CategoryFragment) main.findViewById(R.id.footer).findViewById(R.id.layout_category).getTag()).getView();
        // The reload button appearing shows the error page has been put in place.
        ScreenTests.waitFor(() -> category.findViewById(R.id.btn_reload) != null);
        assertEquals(View.GONE, category.findViewById(R.id.layout_content).getVisibility());
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        TestServer.address();
    }

    @Test
    public void reloadButtonLoadsThePageOnceTheServerIsBack() throws Exception {
        category.findViewById(R.id.layout_setting).performClick();
        Intent[] next = new Intent[1];
        // Lambdas cannot assign a local variable, so a one-slot array holds the intent read. Each
        // evaluation takes the next started activity, skipping any until the Wi-Fi settings one
        // appears.
        ScreenTests.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && Settings.ACTION_WIFI_SETTINGS.equals(next[0].getAction()));

        // The server starts on the same port as the failed requests, so the page's address now
        // reaches a live server.
        server = StoreServer.start(port);
        category.findViewById(R.id.btn_reload).performClick();
        ScreenTests.waitFor(() -> category.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        // Two categories in the list show the reload fetched real data.
        assertEquals(2, ((ListView) category.findViewById(R.id.listview_category)).getAdapter().getCount());
        assertEquals(View.GONE, category.findViewById(R.id.layout_networkerror).getVisibility());
    }

    @Test
    public void reconnectReloadsThePage() throws Exception {
        server = StoreServer.start(port);
        // No button is pressed: the connectivity broadcast alone must make the page reload.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ScreenTests.waitFor(() -> category.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ListView) category.findViewById(R.id.listview_category)).getAdapter().getCount());
    }
}
