package com.dallavan.mhealthp.healthcard.network.listener;

public interface OnNetworkSuccessListener {
    /**
     * 成功回调
     *
     * @param data 返回数据字符串格式
     * @param code 请求状态码
     * @param msg  请求结果描述信息
     */
    public void onSuccess(String data, String code, String msg);
}
