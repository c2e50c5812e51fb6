/*
 * Payment fields of an online consultation: pay type, total amount and body.
 */
package com.dallavan.zxwz.model;

/**
 * 在线咨询支付信息（H5页面传入）
 */
public class ZxwzPayInfoVo {
    public String payType;
    public double total_amt;
    public String body;
}
