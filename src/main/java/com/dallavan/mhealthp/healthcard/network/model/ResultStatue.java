/*
 * Status values for ResultVo.statue; SUCCESS and FORBID equal the server codes 200 and -6, which
 * parser maps onto them.
 */
package com.dallavan.mhealthp.healthcard.network.model;

/**
 * 请求结果统一状态码，用来区别网络层错误，数据解析错误，和业务错误
 */
public class ResultStatue {
    public static final int NET_ERROR = 0;
    public static final int SUCCESS = 200;
    public static final int PARSER_ERROR = 2;
    public static final int ERROR = 3;
    public static final int FORBID = -6;
    public static final int DEVICEID_ERROR = 4;
}
