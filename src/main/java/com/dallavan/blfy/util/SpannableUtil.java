package com.dallavan.blfy.util;

/**
 * 金额富文本，与 com.dallavan.common.util.SpannableUtil 同一实现
 */
public class SpannableUtil extends com.dallavan.common.util.SpannableUtil {
}
