package com.dallavan.common.network;

/**
 * @description 请求结果
 */
class ResultVo {
    /**
     * 状态码
     */
    int code;
    /**
     * 状态信息
     */
    String msg;
    /**
     * 结果数据
     */
    String data;
    /**
     * 自定义附加属性，用于满足某些不时之用
     */
    String properties;

    /**
     * 是否请求成功
     */
    boolean isSuccess() {
        // Only 200 counts as success; any other code goes down the failure path.
        return code == 200;
    }
}
