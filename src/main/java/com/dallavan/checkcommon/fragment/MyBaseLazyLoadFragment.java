/*
 * Lazy-loading base for list fragments. loadData runs once per view lifetime, and only when the
 * view has been created and the fragment is visible, whichever happens last. mIsViewPrepared is
 * set after initData and mIsDataLoaded just before loadData; onDestroyView clears both, so a
 * recreated view loads again. The LceCallback methods swap the RecyclerView for loading, empty or
 * error views through LoadViewHelper.
 */
package com.dallavan.checkcommon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.checkappointment.R;
import com.dallavan.common.callback.LceCallback;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 检查预约模块列表Fragment的基类：布局为getContentViewId，其中id为recyclerView的列表可用；
 * 视图建好后initData，页面可见时加载一次loadData；加载中/空/失败状态页替换列表显示。
 */
public abstract class MyBaseLazyLoadFragment extends RxFragment implements LceCallback {
    protected Context mContext;
    protected RecyclerView recyclerView;
    /**
     * This is null when the layout has no recyclerView. In that case every state method leaves the
     * screen unchanged.
     */
    private LoadViewHelper mLoadViewHelper;
    /**
     * True only while the loading view from showLoading is up. It stops hideLoading from replacing
     * an empty or error view that was shown later.
     */
    private boolean mIsLoading;
    private boolean mIsViewPrepared;
    private boolean mIsDataLoaded;

    public abstract int getContentViewId(@Nullable Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 是否在EventBus上接收事件
     */
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The isRegistered check prevents a second registration, which EventBus rejects. A
        // subclass that returns true must declare at least one @Subscribe method, or EventBus
        // throws when register is called.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewId(savedInstanceState), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before the prepared flag is set, so any loadData started by tryLoadData
        // already finds recyclerView and the helper in place.
        initData(savedInstanceState);
        mIsViewPrepared = true;
        tryLoadData();
    }

    /**
     * 视图建好后调用
     */
    public void initData(@Nullable Bundle savedInstanceState) {
        // getView() is non-null here only because this method is called from onViewCreated. A
        // subclass that overrides it must call super, or the state views will not work.
        recyclerView = getView().findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            mLoadViewHelper = new LoadViewHelper(recyclerView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists. tryLoadData then does nothing, and the load
        // waits for onViewCreated.
        tryLoadData();
    }

    private void tryLoadData() {
        // getUserVisibleHint defaults to true, so a fragment that is added directly loads as soon
        // as onViewCreated runs. Example in a pager: the hint turns true with no view yet, so
        // nothing happens. onViewCreated then sets prepared and loads. Later hint changes are
        // blocked by mIsDataLoaded.
        if (mIsViewPrepared && getUserVisibleHint() && !mIsDataLoaded) {
            // The flag is set before loadData, so a nested tryLoadData call made during the load
            // cannot start a second load.
            mIsDataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewPrepared = false;
        // These are cleared so that a view recreated from the back stack loads its data again.
        mIsDataLoaded = false;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 换回列表
     */
    public void restoreView() {
        mIsLoading = false;
        if (mLoadViewHelper != null) {
            mLoadViewHelper.restore();
        }
    }

    @Override
    public void showLoading() {
        if (mLoadViewHelper != null) {
            mLoadViewHelper.showLoading();
            mIsLoading = true;
        }
    }

    @Override
    public void hideLoading() {
        // Example: RxUtil's doFinally calls hideLoading after the observer has called showError.
        // mIsLoading is already false at that point, so the error view stays.
        if (mIsLoading) {
            restoreView();
        }
    }

    @Override
    public void showEmpty() {
        mIsLoading = false;
        if (mLoadViewHelper != null) {
            mLoadViewHelper.showEmpty();
        }
    }

    public void showError() {
        showError(null);
    }

    /**
     * 失败页，点"重新加载"再次loadData
     */
    @Override
    public void showError(String msg) {
        mIsLoading = false;
        if (mLoadViewHelper != null) {
            // The retry handler calls loadData directly, without going through tryLoadData or the
            // loaded flag.
            mLoadViewHelper.showError(msg, null, v -> loadData());
        }
    }
}
