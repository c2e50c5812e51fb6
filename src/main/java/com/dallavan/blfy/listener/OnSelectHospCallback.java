/*
 * Receives the chosen hospital as its code and display name.
 */
package com.dallavan.blfy.listener;

public interface OnSelectHospCallback {
    void setHosp(String hospCode, String hospName);
}
