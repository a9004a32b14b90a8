/*
 * Turns a parameter map and a shared secret into a SHA-1 request signature; sign is the only entry
 * point and it keeps no state between calls.
 */
package com.soltafen.fuli.app.external.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signature: the parameters sorted by name, each name followed by its value, wrapped in
 * the secret on both sides, then SHA-1 as upper-case hex. Names in ignoreParamNames are left out.
 */
public class SignUtils {

    public static String sign(Map<String, String> params, List<String> ignoreParamNames, String secret) {
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        // Example: params {b=2, a=1} with secret S give the digest input "Sa1b2S". A null ignore
        // list leaves nothing out, and a null value is appended as the text "null".
        StringBuilder builder = new StringBuilder(secret);
        for (String name : names) {
            if (ignoreParamNames == null || !ignoreParamNames.contains(name)) {
                builder.append(name).append(params.get(name));
            }
        }
        builder.append(secret);
        try {
            // SHA-1 yields 20 bytes, so a successful call returns 40 hex characters; any failure
            // to get the digest comes out as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X prints a negative byte as its unsigned value, so -1 becomes "FF" and each
                // byte always takes two characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
