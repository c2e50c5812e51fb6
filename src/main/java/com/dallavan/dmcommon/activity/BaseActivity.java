/*
 * Gives every LCE hook an empty default, so subclasses override only the states they show.
 * showError(String) drops the message and forwards to showError(), the single error hook to
 * override.
 */
package com.dallavan.dmcommon.activity;

import com.dallavan.common.callback.LceCallback;

/**
 * 出院带药模块页面的基类：setContentView(getContentViewId)后调用initData，initDefaultToolbar设标题栏；
 * 作为请求的LCE视图，加载中/空/失败状态由子类按需重写
 */
public abstract class BaseActivity extends com.dallavan.checkcommon.activity.BaseActivity implements LceCallback {

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError(String msg) {
        showError();
    }

    public void showError() {
    }
}
