package com.dallavan.common.network.listener;

/**
 * @description 【请求回调】网络请求完成
 */
public interface OnNetworkFinishListener {
    /**
     * 请求完成
     */
    void onFinish();
}
