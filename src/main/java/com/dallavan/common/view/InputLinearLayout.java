/*
 * Infers the soft keyboard showing or hiding from height changes when the window resizes for it,
 * and reports through the listener set by the caller.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能感知软键盘弹出、收起的LinearLayout（窗口adjustResize时，键盘弹出使布局变矮）
 */
public class InputLinearLayout extends LinearLayout {
    /** 键盘弹出 */
    public static final int KEYBOARD_STATE_SHOW = 1;
    /** 键盘收起 */
    public static final int KEYBOARD_STATE_HIDE = 0;

    /**
     * Only one listener is kept. Setting another replaces it, and null turns detection off.
     */
    private OnKeyBordStateListener mKeyBordStateListener;

    public InputLinearLayout(Context context) {
        super(context);
    }

    public InputLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBordStateListener(OnKeyBordStateListener listener) {
        mKeyBordStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) is no keyboard change. A change of a quarter of the height or
        // more is taken as the keyboard.
        if (mKeyBordStateListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // Showing needs a drop of more than a quarter of the old height, and hiding needs a rise
        // of more than a quarter of the new height. For example, 2000 to 1200 drops 800 > 500 and
        // reports show, while 1200 to 2000 rises 800 > 500 and reports hide. Smaller changes, and
        // any change in width such as rotation, report nothing.
        if (oldh - h > oldh / 4) {
            mKeyBordStateListener.stateChange(KEYBOARD_STATE_SHOW);
        } else if (h - oldh > h / 4) {
            mKeyBordStateListener.stateChange(KEYBOARD_STATE_HIDE);
        }
    }

    public interface OnKeyBordStateListener {
        void stateChange(int state);
    }
}
