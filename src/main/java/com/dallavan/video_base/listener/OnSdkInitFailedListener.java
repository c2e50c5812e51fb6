/*
 * Single no-argument callback, sdkInitFailed, for reporting that SDK initialisation failed.
 */
package com.dallavan.video_base.listener;

/**
 * 初始化视频SDK失败
 */
public interface OnSdkInitFailedListener {
    void sdkInitFailed();
}
