/*
 * Receives a payment outcome as a code, an optional result code and a description.
 */
package com.dallavan.blfy.listener;

import io.reactivex.annotations.Nullable;

public interface OnPayResultCallback {

    void payResult(int code, @Nullable String resCode, String resDesc);

}
