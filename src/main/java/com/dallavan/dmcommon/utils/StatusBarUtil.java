package com.dallavan.dmcommon.utils;

/**
 * setDarkMode(activity)：状态栏字体设为深色
 */
public class StatusBarUtil extends com.dallavan.checkcommon.utils.StatusBarUtil {
}
