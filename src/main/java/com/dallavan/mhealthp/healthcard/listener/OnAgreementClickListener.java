/*
 * Single-method callback; the implementer decides what happens when clickAgreement is invoked.
 */
package com.dallavan.mhealthp.healthcard.listener;

public interface OnAgreementClickListener {
    void clickAgreement();
}
