package com.dallavan.video_base.listener;

/**
 *初始化视频SDK成功
 */
public interface OnSdkInitSuccessListener {
    /**
     *初始化视频SDK成功
     */
    void initSuccess();
}
