/*
 * Callback with no arguments for when a popup closes.
 */
package com.dallavan.baselib.view.popupwindow;

/**
 * 弹框关闭
 */
public interface OnPwDismissListener {
    void onDismiss();
}
