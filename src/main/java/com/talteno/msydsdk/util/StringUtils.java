/*
 * Small string helpers: an empty check where null also counts as empty, and resource lookup
 * through MsydApplication's context.
 */
package com.talteno.msydsdk.util;

import com.talteno.msydsdk.MsydApplication;

public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getStringById(int resId) {
        return MsydApplication.getContext().getString(resId);
    }
}
