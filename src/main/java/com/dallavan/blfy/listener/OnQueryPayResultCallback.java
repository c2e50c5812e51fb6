/*
 * Receives a payment status query result; resCode may be null, while resDesc is marked non-null.
 */
package com.dallavan.blfy.listener;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public interface OnQueryPayResultCallback {

    void queryPayResult(int code, @Nullable String resCode, @NonNull String resDesc);

}
