/*
 * Holds process-wide mutable static state: two string-keyed config maps held in ArrayMap
 * instances, the source value, and flags for update download and main tab display.
 */
package com.dallavan.common;

import android.util.ArrayMap;

import com.dallavan.common.model.SystemConfigVo;

import java.util.List;
import java.util.Map;

public final class BaseVariable {


    public static Map<String, List<SystemConfigVo>> moduleConfigMap = new ArrayMap<>();
    public static Map<String, SystemConfigVo> keyConfigMap = new ArrayMap<>();
    //来源
    public static int source;
    //是否正在下载更新
    public static boolean mIsDownLoadingUpdate;


    public static boolean mIsMainTabActivityShowed;

}
