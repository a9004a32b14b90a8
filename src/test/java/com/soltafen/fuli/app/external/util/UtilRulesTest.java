/*
 * Plain JUnit checks, without Robolectric, of helper rules: encryption that round-trips to a
 * URL-safe string, ObjectCache ignoring null puts, color validation, the rounded-corner
 * transform's cache key and price formatting.
 */
package com.soltafen.fuli.app.external.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.soltafen.fuli.app.external.crypto.CryptoUtils;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Locale;

public class UtilRulesTest {

    @Test
    public void cryptoRoundTripGivesQueryValue() {
        // The input contains '=', '&' and '+', which would need escaping in a query string.
        String encrypted = CryptoUtils.encrypt("Passw0rd=&+", "REPLACE_WITH_KEY");
        assertNotEquals("Passw0rd=&+", encrypted);
        // The result uses only letters, digits, '_' and '-', so it can sit in a query value as it
        // is.
        assertTrue(encrypted.matches("[A-Za-z0-9_-]+"));
        assertEquals("Passw0rd=&+", CryptoUtils.decrypt(encrypted, "REPLACE_WITH_KEY"));
    }

    @Test
    public void objectCacheIgnoresNullAndReplaces() {
        ObjectCache cache = ObjectCache.getInstance();
        cache.put("ServerDate", 5L);
        // A null put is ignored, so the earlier 5 stays in the cache.
        cache.put("ServerDate", null);
        assertEquals(5L, (long) cache.<Long>getTyped("ServerDate"));
        cache.put("ServerDate", 7L);
        // The boxed Long read back is compared with the boxed 7L.
        assertEquals(7L, cache.get("ServerDate"));
        cache.remove("ServerDate");
        assertEquals(null, cache.get("ServerDate"));
    }

    @Test
    public void colorNeedsSixHexDigits() {
        assertEquals("#12aB9f", ColorUtils.colorOrDefault("#12aB9f", "#ffffff"));
        // Six characters that are not all hex digits fall back to the default color.
        assertEquals("#ffffff", ColorUtils.colorOrDefault("#1zzzzz", "#ffffff"));
    }

    @Test
    public void roundedCornersKeyTheDiskCacheByRadius() throws Exception {
        MessageDigest small = MessageDigest.getInstance("SHA-256");
        MessageDigest large = MessageDigest.getInstance("SHA-256");
        new RoundedBitmapTransform(4f).updateDiskCacheKey(small);
        new RoundedBitmapTransform(8f).updateDiskCacheKey(large);
        // Radius 4 and radius 8 must feed different bytes into the digest, so their disk-cache
        // keys differ.
        assertNotEquals(new String(small.digest()), new String(large.digest()));
    }

    @Test
    public void priceDropsDecimalsOnlyForWholeValues() {
        // The default locale is set so the decimal separator is '.' in the expected text.
        Locale.setDefault(Locale.US);
        // A whole value loses its decimals; with the flag true the result carries the ￥ sign.
        assertEquals("￥12", StringUtils.formatPrice(12f, true));
        // A fractional value keeps two decimals, so 12.5 becomes 12.50, with no sign when the flag
        // is false.
        assertEquals("12.50", StringUtils.formatPrice(12.5f, false));
    }
}
