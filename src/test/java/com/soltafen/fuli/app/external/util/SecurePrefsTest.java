/*
 * Checks that AppUtils' secure preferences store values encrypted in the "qzsp" shared
 * preferences, read them back in plain form and return "" for unknown or cleared keys, and that
 * Logger's file output does not leave file descriptors open.
 */
package com.soltafen.fuli.app.external.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SecurePrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void securePrefIsStoredEncryptedAndReadBack() {
        AppUtils.saveSecurePref(context, "OpenId", "user-openid-1");
        // The raw stored value is read straight from the preferences to inspect what is written to
        // storage.
        String stored = context.getSharedPreferences("qzsp", Context.MODE_PRIVATE).getString("OpenId", "");
        // Stored must be non-empty and must not contain the plain text.
        assertFalse(stored.isEmpty() || stored.contains("user-openid-1"));
        assertEquals("user-openid-1", AppUtils.getSecurePref("OpenId", context));
        // A key that was never saved reads as "".
        assertEquals("", AppUtils.getSecurePref("Roll_unknown", context));
    }

    @Test
    public void securePrefFileRoundTripAndClear() {
        AppUtils.saveSecurePrefFile(context, "push_uri", "inner://mine");
        assertEquals("inner://mine", AppUtils.getSecurePrefFile("push_uri", context));
        AppUtils.clearPrefs("push_uri", context);
        assertEquals("", AppUtils.getSecurePrefFile("push_uri", context));
    }

    @Test
    public void fileLoggingKeepsNoFileOpen() {
        // The log directory's parent is created so that Logger can write its file.
        new File(ReflectionHelpers.<String>getStaticField(Logger.class, "logDir")).getParentFile().mkdirs();
        // Counts the open descriptors through /proc/self/fd, so this check depends on a
        // Linux-style proc filesystem.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 200; i++) {
            Logger.forTag("SecurePrefsTest").log(i);
        }
        // Fewer than 50 new descriptors after 200 writes; a file kept open by every call would
        // exceed that.
        assertTrue(new File("/proc/self/fd").list().length - open < 50);
    }
}
