// Stand-in for the HealthPay SDK's result callback (com.healthpay.payment.hpaysdk.interfaces; the SDK is not served).
package com.healthpay.payment.hpaysdk.interfaces;

public interface HPayResultListener {

    void result(String code, String msg);
}
