/*
 * A host callback that ResultConverter invokes on code -500, just before it throws its error.
 */
package com.dallavan.operationsearch.callback;

/**
 * 账号在其他设备登录（code -500）时通知宿主
 */
public interface OnLoginoutListener {
    void loginOut();
}
