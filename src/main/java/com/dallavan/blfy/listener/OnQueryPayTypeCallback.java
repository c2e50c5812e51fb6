/*
 * Receives the payment types available for a query as a code, a list of PayTypeItemVo and an
 * optional description.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.model.PayTypeItemVo;

import io.reactivex.annotations.Nullable;

import java.util.List;

public interface OnQueryPayTypeCallback {

    void queryPayTypeResult(int code, List<PayTypeItemVo> payTypeList, @Nullable String resDesc);
}
