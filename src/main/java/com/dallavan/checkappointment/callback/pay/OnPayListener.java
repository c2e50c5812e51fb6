/*
 * The host gets a PayResultCallback to report the payment outcome through.
 */
package com.dallavan.checkappointment.callback.pay;

/**
 * 由宿主完成支付
 */
public interface OnPayListener {
    void onPay(PayResultCallback callback);
}
