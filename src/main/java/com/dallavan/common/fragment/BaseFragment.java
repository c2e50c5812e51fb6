package com.dallavan.common.fragment;

import android.view.View;

import com.dallavan.baselib.fragment.BaseLoadingFragment;

/**
 * Fragment基类，子类在onCreateView里把布局赋给mMainView。
 */
public abstract class BaseFragment extends BaseLoadingFragment {
    /** 根布局 */
    protected View mMainView;
}
