package com.dallavan.common.network.listener;

/**
 * All three values are passed as raw strings, and any of them may be null if the server omits the
 * field.
 */
public interface OnNetworkSuccessListener {
    /**
     * 请求成功
     *
     * @param data       数据
     * @param properties 自定义属性
     * @param msg
     */
    void onSuccess(String data, String properties, String msg);
}
