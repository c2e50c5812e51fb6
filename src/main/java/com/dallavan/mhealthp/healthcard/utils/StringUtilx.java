/*
 * Null-tolerant string helpers: a blank check, truncation for display, and an 11-digit mobile
 * format check.
 */
package com.dallavan.mhealthp.healthcard.utils;

public class StringUtilx {

    public static boolean isEmpty(String str) {
        // Because of trim(), whitespace-only text also counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 超过limit个字时截取并加"..."
     */
    public static String getTextLimit(String str, int limit) {
        if (str == null) {
            return "";
        }
        // "abcdef" with limit 4 gives "abcd...", while text of exactly limit characters is
        // returned as is.
        return str.length() > limit ? str.substring(0, limit) + "..." : str;
    }

    public static boolean isMobilPhoneNumber(String str) {
        // matches() tests the whole string: a 1 followed by ten digits, 11 characters in all.
        return str != null && str.matches("1\\d{10}");
    }
}
