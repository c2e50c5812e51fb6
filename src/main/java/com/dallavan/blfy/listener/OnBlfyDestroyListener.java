/*
 * Host-side hook with one no-argument method, destroy, that carries no data.
 */
package com.dallavan.blfy.listener;

/**
 * 模块首页销毁时通知宿主
 */
public interface OnBlfyDestroyListener {
    void destroy();
}
