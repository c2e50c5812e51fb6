/*
 * Sets or clears the light-status-bar flag on a window's decor view, which picks dark or light
 * status bar icons. Below Android M both methods do nothing.
 */
package com.dallavan.baselib.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏图标颜色
 */
public class StatusBarUtil {

    /**
     * 浅色状态栏：深色图标
     */
    public static void setStatusBarLightMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // OR keeps every other system UI flag already set. The dark variant clears only this
            // bit with AND NOT.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 深色状态栏：白色图标
     */
    public static void StatusBarDarkMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
