/*
 * RecyclerView list screen that implements LceCallback for loading, content, error and empty
 * states. onCreate sets the subclass layout, calls initView, then initData. initData finds the
 * list views, builds the adapter over mList, installs it and, when the layout has a refresh view,
 * wires pull-to-refresh and starts the first fetchData. The subclass loadData does the request and
 * calls back showLoading, showContent, showError or showEmpty. mIsSwipeRefreshed keeps the
 * full-screen loading view hidden while the pull spinner is already showing.
 */
package com.dallavan.common.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.callback.LceCallback;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvActivity<T> extends BaseActivity implements LceCallback {
    protected RecyclerView recyclerView;
    protected LoadViewHelper mLoadViewHelper;
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * The adapter is built over this same list, and showContent changes it in place, so it must
     * not be reassigned.
     */
    protected List<T> mList = new ArrayList<>();
    protected MultiItemTypeAdapter<T> mAdapter;
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    /**
     * Set by a pull refresh and cleared by hideLoading; showLoading checks it.
     */
    protected boolean mIsSwipeRefreshed;

    /**
     * 获取adapter
     */
    protected abstract MultiItemTypeAdapter<T> getAdapter(List<T> list);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData(savedInstanceState);
    }

    public void initData(@Nullable Bundle savedInstanceState) {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(getRvLayoutManager());
        mAdapter = getAdapter(mList);
        // Goes through the overridable setAdapter so subclasses can wrap the adapter before it is
        // installed.
        setAdapter(mAdapter);
        // Without a swipeRefreshLayout in the layout there is no load view helper or refresh
        // listener, and no first fetch is started here.
        if (mRefreshLayout != null) {
            mOnRefreshListener = () -> {
                mIsSwipeRefreshed = true;
                fetchData();
            };
            RefreshLayoutUtil.init(mRefreshLayout, mOnRefreshListener);
            // The loading, error and empty views are drawn over bindLoadView, which is the refresh
            // layout unless a subclass overrides it.
            mLoadViewHelper = new LoadViewHelper(bindLoadView(), R.color.main);
            mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
            fetchData();
        }

    }

    public void setAdapter(MultiItemTypeAdapter<T> adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Overridable entry point for a full reload; subclasses use it to reset paging before
     * loadData.
     */
    protected void fetchData() {
        loadData();
    }


    protected RecyclerView.LayoutManager getRvLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    protected View bindLoadView() {
        return mRefreshLayout;
    }


    @Override
    public void showError(String msg) {
        hideLoading();
        if (mLoadViewHelper != null) {
            // Retry from the error view calls loadData directly, not fetchData.
            mLoadViewHelper.showError(v -> loadData());
        }
        ToastUtil.showShort(msg);
    }

    @Override
    public void showLoading() {
        // During a pull refresh the spinner already shows progress, so the full-screen loading
        // view is skipped.
        if (mLoadViewHelper != null && !mIsSwipeRefreshed) {
            mLoadViewHelper.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        // Clears the pull flag so the next load not started by a pull shows the loading view
        // again.
        mIsSwipeRefreshed = false;
        if (mLoadViewHelper != null) {
            mLoadViewHelper.stopRefreshing();
        }
    }

    @Override
    public void showEmpty() {
        hideLoading();
        if (mLoadViewHelper != null) {
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    protected void restoreView() {
        if (mLoadViewHelper != null) {
            mLoadViewHelper.restore();
        }
    }

    public void showContent(List<T> list) {
        hideLoading();
        if (mAdapter != null) {
            // A null or empty result shows the empty view; otherwise the old items are replaced
            // with the new list and the adapter redraws.
            if (list == null || list.size() == 0) {
                showEmpty();
            } else {
                restoreView();
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
