/*
 * One boolean reports whether the host's payment succeeded.
 */
package com.dallavan.checkappointment.callback.pay;

/**
 * 宿主支付结束后回调
 */
public interface PayResultCallback {
    void onPayResult(boolean isSucceed);
}
