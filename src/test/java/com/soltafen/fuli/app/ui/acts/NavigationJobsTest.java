/*
 * Drives the URL navigator screen under Robolectric and checks each branch of its go button in
 * turn. An empty field gives the required-URL toast. A URL without a scheme gives the format-error
 * toast. A full https URL starts the web view screen with the URL unchanged as its "url" extra.
 * The scan and payment buttons are then tapped to show that they start nothing further.
 */
package com.soltafen.fuli.app.ui.acts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The debug URL navigator: the typed URL is checked, then routed; scan and payment do nothing. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    /**
     * Runs before every test so the test server is up before the screen is built; its returned
     * address is not needed here.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.address();
    }

    @Test
    public void typedUrlIsCheckedThenRouted() throws Exception {
        NavigationActivity_ navigator = Robolectric.buildActivity(NavigationActivity_.class).setup().get();
        EditText url = navigator.findViewById(R.id.et_url);

        navigator.findViewById(R.id.btn_go).performClick();
        assertEquals(navigator.getString(R.string.requiredUrl), ShadowToast.getTextOfLatestToast());
        url.setText("res.shop.example/page/kwZR8zNCNn1x");
        navigator.findViewById(R.id.btn_go).performClick();
        assertEquals(navigator.getString(R.string.formatUrlError), ShadowToast.getTextOfLatestToast());

        url.setText("https://res.shop.example/page/kwZR8zNCNn1x");
        navigator.findViewById(R.id.btn_go).performClick();
        Intent page = ScreenTests.nextStarted();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("https://res.shop.example/page/kwZR8zNCNn1x", page.getStringExtra("url"));

        // their handlers are empty in the code
        navigator.findViewById(R.id.btn_scan).performClick();
        // After these taps the started-activity queue must be empty, which proves neither button
        // launched a screen.
        navigator.findViewById(R.id.btn_payment).performClick();
        AppStartTest.assertNoMoreScreens();
    }
}
