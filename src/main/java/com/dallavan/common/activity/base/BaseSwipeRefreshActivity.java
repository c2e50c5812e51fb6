/*
 * Pull-to-refresh list without paging: onCreate sets the layout, runs the subclass initView and
 * then initData, which shows the loading view and fires the subclass refresh listener for the
 * first load. initView must call initAdapter, because initData uses the mLoadViewHelper and
 * mOnRefreshListener it sets up. The subclass listener does the request for both the first load
 * and later pulls.
 */
package com.dallavan.common.activity.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新Activity
 */
public abstract class BaseSwipeRefreshActivity<T> extends BaseActivity {
    protected List<T> mList = new ArrayList<>();
    protected MultiItemTypeAdapter<T> mAdapter;
    protected NetworkTask mNetworkTask;
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();

        initData();
    }

    protected int getLayoutId() {
        return R.layout.common_activity_swipe_refresh;
    }

    protected abstract void initView();

    protected abstract MultiItemTypeAdapter<T> getAdapter();

    /**
     * The returned listener is used for the first load as well as for each pull.
     */
    protected abstract SwipeRefreshLayout.OnRefreshListener getOnRefreshListener();

    protected void initAdapter() {
        mAdapter = getAdapter();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        // Stored so initData can run the same listener for the first load.
        mOnRefreshListener = getOnRefreshListener();
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);

    }

    protected void initData() {
        // The full-screen loading view shows only for the first load; later pulls show the refresh
        // spinner instead.
        mLoadViewHelper.showLoading();
        // An existing task is kept when initData runs again.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }

        mOnRefreshListener.onRefresh();
    }
}
