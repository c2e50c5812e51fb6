/*
 * Converts a date string from one SimpleDateFormat pattern to another, using the default locale
 * for both parsing and formatting.
 */
package com.dallavan.mhealthp.healthcard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtilx {

    /**
     * 日期字符串换格式，无法解析时原样返回
     */
    public static String formatDateStr(String strDate, String oldFormat, String newFormat) {
        // Null or whitespace-only input returns "" before any pattern is used.
        if (StringUtilx.isEmpty(strDate)) {
            return "";
        }
        try {
            return new SimpleDateFormat(newFormat, Locale.getDefault())
                    .format(new SimpleDateFormat(oldFormat, Locale.getDefault()).parse(strDate));
        } catch (ParseException e) {
            // On a parse failure the caller gets its input back, so the result alone does not show
            // whether the conversion happened.
            return strDate;
        }
    }
}
