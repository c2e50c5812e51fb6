// Stand-in for the HealthPay SDK's HPayAPIFactory (com.healthpay.payment.hpaysdk; a payment service that is not
// served): hands out the plain HPayApi stand-in, which never reports a payment as made.
package com.healthpay.payment.hpaysdk;

public class HPayAPIFactory {

    public static HPayApi createHPayApi(String developerId, String appPayUrl) {
        return new HPayApi();
    }
}
