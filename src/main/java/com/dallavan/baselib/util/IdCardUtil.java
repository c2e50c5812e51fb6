/*
 * Validates 18-character ID numbers in three steps. First the pattern, then a real birth date not
 * in the future in characters 7 to 14, then the check character from the weighted sum of the first
 * 17 digits. getBirthDay and getSex read fixed positions and do no validation themselves.
 */
package com.dallavan.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号
 */
public class IdCardUtil {
    /** 前17位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模11对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 格式、出生日期与校验码均正确
     */
    public static boolean isIdCardValid(String idCard) {
        if (idCard == null || !idCard.matches("^[1-9]\\d{16}[0-9Xx]$")) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Strict parsing rejects dates such as 19990230 instead of rolling them into March.
        sdf.setLenient(false);
        try {
            Date birthday = sdf.parse(idCard.substring(6, 14));
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // A weighted sum of 189 gives 189 % 11 = 2, so the last character must be X. toUpperCase
        // lets a lowercase x match too.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * yyyy-MM-dd
     */
    public static String getBirthDay(String idCard) {
        // Needs at least 14 characters, as isIdCardValid guarantees.
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    /**
     * 第17位奇数为男，偶数为女
     */
    public static String getSex(String idCard) {
        return (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }
}
