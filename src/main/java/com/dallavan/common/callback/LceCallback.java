package com.dallavan.common.callback;

/**
 * LCE 状态回调接口，LCE 状态指刷新状态（loading）、内容状态和错误状态
 */
public interface LceCallback {
    /**
     * 显示刷新中。
     */
    void showLoading();

    /**
     * 隐藏刷新中。
     */
    void hideLoading();

    /**
     * 显示空白状态。
     */
    void showEmpty();

    /**
     * 显示错误信息状态，并显示错误信息。
     * @param msg 错误信息。
     */
    void showError(String msg);
}
