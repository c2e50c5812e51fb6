package com.dallavan.common.network.listener;

/**
 * @description 【请求回调】网络请求失败相关处理
 */
public interface OnNetworkFailListener {
    /**
     * 请求失败
     *
     * @param errorCode 错误码
     * @param errorMsg  失败说明
     */
    void onFail(int errorCode, String errorMsg);
}
