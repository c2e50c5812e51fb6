/*
 * Single-method callback; the implementer decides what happens when changeCardBag is invoked.
 */
package com.dallavan.mhealthp.healthcard.listener;

public interface OnHcardChangeCardBagListener {
    void changeCardBag();
}
