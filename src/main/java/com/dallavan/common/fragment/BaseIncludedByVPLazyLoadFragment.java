/*
 * Runs loadData once per view lifetime, when the view is ready and the page is the visible
 * ViewPager page. Both onActivityCreated and setUserVisibleHint call tryLoadData, which checks two
 * flags, so the load fires on whichever of the two events comes second.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dallavan.baselib.fragment.BaseLoadingFragment;

/**
 * 放在ViewPager中懒加载的Fragment
 * 页面可见且视图已创建时调用一次loadData()。视图在onActivityCreated时才算准备好，这在子类的
 * onViewCreated之后，所以子类在onViewCreated里找到的控件和参数在loadData里都已可用。
 * 视图销毁后重建会再加载一次。
 */
public abstract class BaseIncludedByVPLazyLoadFragment extends BaseLoadingFragment {
    private boolean mIsViewPrepared;
    private boolean mIsDataLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsViewPrepared = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewPrepared = false;
        mIsDataLoaded = false;
    }

    private void tryLoadData() {
        if (mIsViewPrepared && getUserVisibleHint() && !mIsDataLoaded) {
            // The flag is set before loadData is called, so any re-entry into tryLoadData during
            // the load finds it already true.
            mIsDataLoaded = true;
            loadData();
        }
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();
}
