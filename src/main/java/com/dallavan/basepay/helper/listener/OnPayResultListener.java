package com.dallavan.basepay.helper.listener;

import io.reactivex.annotations.Nullable;

/**
 * 支付结果回调监听
 */
public interface OnPayResultListener {

  /**
   * 支付结果
   *
   * @param errorCode   支付返回参数
   * @param errorString 不同的支付方式返回的参数
   * @param payMethod   支付方式
   */
  void payResult(int errorCode, @Nullable String errorString, String payMethod);
}
