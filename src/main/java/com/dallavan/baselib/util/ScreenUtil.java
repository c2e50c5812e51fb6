/*
 * Gives screen size in pixels from the application's display metrics, checks whether the keyguard
 * is showing, and can turn the screen on and dismiss the keyguard.
 */
package com.dallavan.baselib.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * 屏幕
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否锁屏
     */
    public static boolean isScreenLock() {
        KeyguardManager km = (KeyguardManager) ContextUtil.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /**
     * 点亮屏幕并解锁
     */
    public static void wakeUpAndUnlock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Runs only when the screen is not interactive. ACQUIRE_CAUSES_WAKEUP switches the screen
        // on when the lock is taken, and the lock is released straight after.
        if (pm != null && !pm.isInteractive()) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "baselib:wakeUp");
            wl.acquire(10 * 1000L);
            wl.release();
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null) {
            // disableKeyguard hides the keyguard through this lock object, which is not kept after
            // the call.
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock("baselib:unLock");
            kl.disableKeyguard();
        }
    }
}
