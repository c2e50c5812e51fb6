/*
 * Base for the module's pages. Extending RxAppCompatActivity lets each page act as a lifecycle
 * provider for RxUtil. onCreate keeps the activity in mContext, sets the layout from
 * getContentViewId, and only then calls initData, so initData can already look up views.
 */
package com.dallavan.checkcommon.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.checkappointment.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 检查预约模块页面的基类：setContentView(getContentViewId)后调用initData
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentViewId(savedInstanceState));
        initData(savedInstanceState);
    }

    public abstract int getContentViewId(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * 布局中的toolbar、title_tv作为标题栏，返回键关闭页面
     */
    protected void initDefaultToolbar(String title) {
        // The current layout must contain views with the ids toolbar and title_tv. Call this only
        // after setContentView, for example from initData.
        ToolbarUtil.initToolbar(this, (Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.title_tv), title);
    }
}
