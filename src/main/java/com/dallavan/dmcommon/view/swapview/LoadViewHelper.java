/*
 * Exposes the shared load-state helper in this module's package, bound to one target view.
 */
package com.dallavan.dmcommon.view.swapview;

import android.view.View;

/**
 * 在target的位置切换显示加载中、空白、错误状态页，及绑定的下拉刷新控件
 */
public class LoadViewHelper extends com.dallavan.baselib.view.load.LoadViewHelper {

    public LoadViewHelper(View target) {
        super(target);
    }
}
