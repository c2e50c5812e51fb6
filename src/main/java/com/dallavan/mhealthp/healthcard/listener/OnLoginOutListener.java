/*
 * Single-method callback; the implementer decides what happens when loginOut is invoked.
 */
package com.dallavan.mhealthp.healthcard.listener;

public interface OnLoginOutListener {
    void loginOut();
}
