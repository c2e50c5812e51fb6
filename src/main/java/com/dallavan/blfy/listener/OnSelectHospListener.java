/*
 * Asks the implementer to choose a hospital and answer through OnSelectHospCallback.
 */
package com.dallavan.blfy.listener;

public interface OnSelectHospListener {
    void selectHosp(final OnSelectHospCallback callback);
}
