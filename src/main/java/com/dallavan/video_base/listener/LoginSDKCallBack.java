/*
 * Callback with one no-argument method, loginSuccess, for reporting a completed login.
 */
package com.dallavan.video_base.listener;

public interface LoginSDKCallBack {
    void loginSuccess();
}
