package com.dallavan.checkcommon.utils;

/**
 * getDeviceId(context)：设备标识
 */
public class DeviceUtil extends com.dallavan.baselib.util.DeviceUtil {
}
