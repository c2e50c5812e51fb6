package com.dallavan.opcommon.utils;

/**
 * getYMDHM(time)：手术时间（yyyy-MM-dd HH:mm:ss）显示为yyyy-MM-dd HH:mm
 */
public class DateUtil extends com.dallavan.checkcommon.utils.DateUtil {
}
