/*
 * A callback with no arguments and no return value, implemented by the host.
 */
package com.dallavan.dischargemedication.callback;

/**
 * 模块首页关闭时通知宿主
 */
public interface OnCloseModuleListener {
    void onCloseModule();
}
