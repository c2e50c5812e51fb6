/*
 * Collects the integer and string codes the payment screens share: business types, pay result
 * statuses, result-query statuses and pay channels. Several names share a value (PAY_CHECK and
 * PAY_SUCCESS are 1, ALIPAY and ZJZF are 2, WECHAT and RECHARGE are 3), so a comparison against
 * one name also matches the other.
 */
package com.dallavan.basepay;

public class PayConstant {
    /**
     * 预约挂号
     */
    public static final int APPOINT = 1;
    /**
     * 住院预交金
     */
    public static final int ZYYJJ = 4;
    public static final int CYJS = 5;
    public static final int TWZX = 6;
    public static final int FZPY_CF = 8;
    public static final int TJYY = 11;
    public static final int FZPY = 7;
    public static final int BLFY = 10;
    public static final int CLOUD_PAY = 9;

    /**
     * Same value as PAY_SUCCESS, so a status of 1 matches both names.
     */
    public static final int PAY_CHECK = 1;
    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 1;
    /**
     * 支付成功状态码
     */
    public static final String PAY_SUCCESS_CODE = "1001";
    /**
     * 支付失败
     */
    public static final int PAY_FAILED = 2;

    /**
     * BasePayActivity reports this status as a failure with "-99" in place of the trade number.
     */
    public static final int PAY_LIMITED = 3;

    /**
     * 查询支付结果 支付成功
     */
    public static final int QUERY_PAY_SUCCESS = 1;
    /**
     * 查询支付结果 支付失败
     */
    public static final int QUERY_PAY_FAILED = 2;

    /**
     * 支付宝
     */
    public static final int ALIPAY = 2;
    /**
     * 微信支付
     */
    public static final int WECHAT = 3;
    /**
     * Shares the value 2 with ALIPAY.
     */
    public static final int ZJZF = 2;
    /**
     * 充值
     */
    public static final int RECHARGE = 3;
}
