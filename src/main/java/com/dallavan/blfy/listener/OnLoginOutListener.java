/*
 * One no-argument callback, loginOut, through which the host hears of a forced logout.
 */
package com.dallavan.blfy.listener;

/**
 * 掉线退出时通知宿主
 */
public interface OnLoginOutListener {
    void loginOut();
}
