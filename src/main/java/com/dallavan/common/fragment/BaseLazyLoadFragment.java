/*
 * Calls lazyLoad each time the fragment becomes the visible page, after storing the visibility in
 * mIsVisible. It does not check the view or data flags itself, so subclasses must guard lazyLoad
 * with them.
 */
package com.dallavan.common.fragment;

/**
 * 放在ViewPager中懒加载的Fragment
 * 页面可见时调用lazyLoad()；子类在视图准备好后置mIsViewPrepared，加载完成后置mIsDataLoaded，
 * 并在lazyLoad里判断这两个标志。
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {
    /** 是否对用户可见 */
    protected boolean mIsVisible;
    /** 视图是否已准备好 */
    protected boolean mIsViewPrepared;
    /** 数据是否已加载 */
    protected boolean mIsDataLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 页面变为可见时调用
     */
    protected abstract void lazyLoad();
}
