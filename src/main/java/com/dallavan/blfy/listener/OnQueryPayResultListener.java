/*
 * Queries the payment status of a third-party trade number from an activity and answers through
 * OnQueryPayResultCallback.
 */
package com.dallavan.blfy.listener;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public interface OnQueryPayResultListener {

    void queryPayResult(RxAppCompatActivity activity, String thirdTradeNum, final OnQueryPayResultCallback callback);
}
