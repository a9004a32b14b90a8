/*
 * Normalizes a phone number to bare digits.
 */
package com.talteno.msydsdk.util;

public class PhoneUtils {

    /**
     * 只保留数字，去掉 +86 / 86 前缀，如 "+86 138-0013-8000" 为 "13800138000"
     */
    public static String format(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        // Only a 13-digit string starting with 86 loses the prefix, so an 11-digit number that
        // begins with 86 is kept whole.
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
