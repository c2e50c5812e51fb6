/*
 * inject runs after super.onCreate, so @Autowired fields are still unset inside the parent's
 * onCreate and in any code it calls.
 */
package com.dallavan.common.activity.base;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.BaseLoadingActivity;

/**
 * 注入ARouter参数的Activity基类
 * onCreate里由ARouter给子类的@Autowired字段赋值，子类在super.onCreate之后即可读取。
 */
public abstract class BaseARouterActivity extends BaseLoadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }
}
