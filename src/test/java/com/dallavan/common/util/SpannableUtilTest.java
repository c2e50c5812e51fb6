/*
 * Checks only the text of the currency formatters: a yuan sign and exactly two decimals, with the
 * plus-minus variant putting its sign before the symbol.
 */
package com.dallavan.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpannableUtilTest {

    @Test
    public void amountsShowYuanWithTwoDecimals() {
        assertEquals("¥12.50", SpannableUtil.formatToRMBStr(12.5));
        assertEquals("¥0.10", SpannableUtil.getRMBSpannable(0.1, 12, 16).toString());
        // The two int arguments play no part in the expected text.
        assertEquals("+¥8.00", SpannableUtil.getPlusMinusSpannable(8, 12, 16).toString());
        assertEquals("-¥3.25", SpannableUtil.getPlusMinusSpannable(-3.25, 12, 16).toString());
    }
}
