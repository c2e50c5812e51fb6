/*
 * Formats amounts as two-decimal yuan strings and builds size-styled spans over them. The sign,
 * the ¥ and the decimal part use the small size, and the integer part uses the big size.
 */
package com.dallavan.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * 金额、颜色等富文本工具
 */
public class SpannableUtil {

    /**
     * 金额字符串，两位小数，如"¥12.50"
     */
    public static String formatToRMBStr(double amount) {
        // Locale.US forces a dot as the decimal separator, which getAmountSpannable relies on to
        // find the split. For example, 3 gives ¥3.00.
        return "¥" + String.format(Locale.US, "%.2f", amount);
    }

    /**
     * 金额富文本：符号"¥"和小数部分用smallSize，整数部分用bigSize（单位sp）
     */
    public static Spannable getRMBSpannable(double amount, int smallSize, int bigSize) {
        return getAmountSpannable("", amount, smallSize, bigSize);
    }

    /**
     * 带正负号的金额富文本，如"+¥12.50"、"-¥3.00"
     */
    public static Spannable getPlusMinusSpannable(double amount, int smallSize, int bigSize) {
        // Zero gets no sign, and the magnitude is formatted, so -3 gives "-¥3.00".
        String sign = amount > 0 ? "+" : amount < 0 ? "-" : "";
        return getAmountSpannable(sign, Math.abs(amount), smallSize, bigSize);
    }

    private static Spannable getAmountSpannable(String sign, double amount, int smallSize, int bigSize) {
        String str = sign + formatToRMBStr(amount);
        // The integer part starts after the sign and the single ¥ character. For "+¥12.50", the
        // spans are small [0,2), big [2,4) for "12" and small [4,7) for ".50". The amount must be
        // finite: NaN or infinity has no dot, so pointIndex is -1 and setSpan throws.
        int integerStart = sign.length() + 1;
        int pointIndex = str.indexOf('.');
        SpannableString spannable = new SpannableString(str);
        // The true flag makes the sizes density-independent pixels.
        spannable.setSpan(new AbsoluteSizeSpan(smallSize, true), 0, integerStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(bigSize, true), integerStart, pointIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(smallSize, true), pointIndex, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 把str中[start, end)的文字设为color
     */
    public static SpannableStringBuilder getColorSpannableStr(String str, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // start and end must lie within str, and end is exclusive.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
