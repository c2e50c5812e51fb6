/*
 * Holds the host Application in one static field; setInstance also initializes ToastUtil with it,
 * and getInstance returns null until setInstance has run.
 */
package com.dallavan.dischargemedication;

import android.app.Application;

import com.dallavan.dmcommon.utils.ToastUtil;

/**
 * 模块持有宿主的Application（DisChargeMedicationConfig.init时设置）
 */
public class MyApplication {
    private static Application sInstance;

    public static void setInstance(Application application) {
        sInstance = application;
        ToastUtil.init(application);
    }

    public static Application getInstance() {
        return sInstance;
    }
}
