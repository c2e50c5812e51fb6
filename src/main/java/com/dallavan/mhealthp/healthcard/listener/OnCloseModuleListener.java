/*
 * Single-method callback; the implementer decides what happens when closeModule is invoked.
 */
package com.dallavan.mhealthp.healthcard.listener;

public interface OnCloseModuleListener {
    void closeModule();
}
