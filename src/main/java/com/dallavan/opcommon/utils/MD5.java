package com.dallavan.opcommon.utils;

/**
 * getMD5(str)：32位小写十六进制
 */
public class MD5 extends com.dallavan.baselib.util.MD5 {
}
