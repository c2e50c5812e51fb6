/*
 * Starts payment for an application record from an activity, passing integer pay type and pay mode
 * codes, and delivers the outcome through OnPayResultCallback.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface OnPayListener {

    void pay(RxAppCompatActivity activity, BlfyApplyRecordVo applyRecordVo, int payType, int payMode, OnPayResultCallback callback);

}
