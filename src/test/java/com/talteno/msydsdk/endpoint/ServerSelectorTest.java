/*
 * Checks that ServerSelector's default server follows the store.server system property and falls
 * back to a fixed address when the property is unset.
 */
package com.talteno.msydsdk.endpoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectorTest {

    /**
     * Clears the property so it does not leak into later test classes, which call
     * TestServer.address to set it again.
     */
    @After
    public void clear() {
        System.clearProperty("store.server");
    }

    @Test
    public void defaultServerFollowsStoreServerSetting() {
        System.clearProperty("store.server");
        assertEquals("http://172.30.10.63:8806", ServerSelector.getServer().getUrl());
        System.setProperty("store.server", "http://127.0.0.1:8640");
        assertEquals("http://127.0.0.1:8640", ServerSelector.getServer().getUrl());
    }
}
