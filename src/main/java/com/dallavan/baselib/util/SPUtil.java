/*
 * Lazy singleton over one private SharedPreferences file, fetched through the global context on
 * each call, so ContextUtil.init must run first. Writes use apply, which returns before the disk
 * write ends. Objects are saved as fastjson text under their key and parsed back by class.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * SharedPreferences 存取，对象以 JSON 文本保存
 */
public class SPUtil {
    private static final String SP_NAME = "config";
    private static SPUtil sInstance;

    private SPUtil() {
    }

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized SPUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SPUtil();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return ContextUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public String getString(String key) {
        // A missing key reads as an empty string here. getObject passes null instead.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    /**
     * null 清除该项
     */
    public void putObject(String key, Object object) {
        if (object == null) {
            sp().edit().remove(key).apply();
        } else {
            put(key, JSON.toJSONString(object));
        }
    }

    /**
     * 未保存、已清除或无法解析时返回 null
     */
    public <T> T getObject(String key, Class<T> clazz) {
        // With null as the default, a missing key and a stored empty string both end at the
        // isEmpty check.
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text that does not parse as clazz gives null rather than an exception.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
