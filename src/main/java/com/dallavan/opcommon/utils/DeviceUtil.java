package com.dallavan.opcommon.utils;

/**
 * getDeviceId(context)：设备标识
 */
public class DeviceUtil extends com.dallavan.baselib.util.DeviceUtil {
}
