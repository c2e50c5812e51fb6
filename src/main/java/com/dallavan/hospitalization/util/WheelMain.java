/*
 * Holds a view and a time-selection flag, and exposes a public screen height set from outside. The
 * constructor only stores its arguments.
 */
package com.dallavan.hospitalization.util;

import android.view.View;

/**
 * 滚轮日期选择的视图和它的屏幕高度
 */
public class WheelMain {
    public int screenheight;
    private View view;
    private boolean hasSelectTime;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }
}
