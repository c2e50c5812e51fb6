package com.dallavan.basepay.view;

/**
 * @desc 密码输入完成的监听器
 */

public interface OnPasswordInputFinish {
  /**
   * 密码输入完成
   */
  void inputFinish();
}
