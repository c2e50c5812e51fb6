package com.dallavan.blfy.util;

/**
 * 相册Uri转文件路径，与电子健康卡的 UriUtil 同一实现
 */
public class UriUtil extends com.dallavan.mhealthp.healthcard.utils.UriUtil {
}
