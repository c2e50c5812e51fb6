/*
 * Receives the selected address; its argument is marked non-null.
 */
package com.dallavan.blfy.listener;

import android.support.annotation.NonNull;

import com.dallavan.blfy.model.BlfyAddressVo;

public interface OnSelectAddressCallBack {
    void selectAddress(@NonNull BlfyAddressVo mAddressVo);
}
