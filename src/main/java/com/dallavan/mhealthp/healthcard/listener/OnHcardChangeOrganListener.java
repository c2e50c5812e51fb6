/*
 * Single-method callback; the implementer decides what happens when changeOrgan is invoked.
 */
package com.dallavan.mhealthp.healthcard.listener;

public interface OnHcardChangeOrganListener {
    void changeOrgan();
}
