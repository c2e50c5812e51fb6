// Stand-in for the HealthPay SDK's HPayApi (com.healthpay.payment.hpaysdk; a payment service that is not served):
// no payment can be made here, so every doPay answers unpaid.
package com.healthpay.payment.hpaysdk;

import android.app.Activity;

import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;

public class HPayApi {
    /** The code for a payment that was not made ("1001" is the SDK's paid code). */
    public static final String UNPAID = "1002";

    public void doPay(Activity activity, String sign, String encryptData, HPayResultListener listener) {
        listener.result(UNPAID, "健康支付不可用，未支付");
    }
}
