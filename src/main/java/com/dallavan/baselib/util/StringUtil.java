/*
 * String checks and edits: an 11-digit number starting with 1 then 3 to 9, presence of a CJK
 * ideograph, masking the middle of a phone number, and literal replacement.
 */
package com.dallavan.baselib.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串
 */
public class StringUtil {

    /**
     * 11位手机号
     */
    public static boolean isMobileNum(String mobile) {
        return !TextUtils.isEmpty(mobile) && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isContainChinese(String str) {
        // find returns on the first ideograph anywhere in the string; the whole string need not
        // match.
        return !TextUtils.isEmpty(str) && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 138****1234
     */
    public static String mobileReplaceWithStar(String mobile) {
        // Shorter than 7 characters, the kept 3 and 4 characters would overlap, so the text is
        // returned unchanged.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 按字面替换（不作正则）
     */
    public static String replaceAll(String str, String target, String replacement) {
        if (str == null) {
            return null;
        }
        return str.replace(target, replacement);
    }
}
