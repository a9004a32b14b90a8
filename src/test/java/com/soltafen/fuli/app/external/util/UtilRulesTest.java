package com.soltafen.fuli.app.external.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.soltafen.fuli.app.external.crypto.CryptoUtils;

import org.junit.Test;

import java.util.Locale;

public class UtilRulesTest {

    @Test
    public void cryptoRoundTripGivesQueryValue() {
        String encrypted = CryptoUtils.encrypt("Passw0rd=&+", "REPLACE_WITH_KEY");
        assertNotEquals("Passw0rd=&+", encrypted);
        assertTrue(encrypted.matches("[A-Za-z0-9_-]+"));
        assertEquals("Passw0rd=&+", CryptoUtils.decrypt(encrypted, "REPLACE_WITH_KEY"));
    }

    @Test
    public void objectCacheIgnoresNullAndReplaces() {
        ObjectCache cache = ObjectCache.getInstance();
        cache.put("ServerDate", 5L);
        cache.put("ServerDate", null);
        assertEquals(5L, (long) cache.<Long>getTyped("ServerDate"));
        cache.put("ServerDate", 7L);
        assertEquals(7L, cache.get("ServerDate"));
        cache.remove("ServerDate");
        assertEquals(null, cache.get("ServerDate"));
    }

    @Test
    public void priceDropsDecimalsOnlyForWholeValues() {
        Locale.setDefault(Locale.US);
        assertEquals("￥12", StringUtils.formatPrice(12f, true));
        assertEquals("12.50", StringUtils.formatPrice(12.5f, false));
    }
}
