/*
 * Base fragment for a single-page RecyclerView list with pull-to-refresh and loading, empty and
 * error views. The subclass supplies the adapter and the refresh listener. Its initView should
 * call initAdapter, which wires both to the recyclerview and swipeRefreshLayout views and creates
 * mLoadViewHelper. initAdapter has to run before initData, because initData uses that helper and
 * that listener. initData then shows the loading view and starts the first load by calling the
 * listener directly, as if the user had pulled.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 具有刷新功能的 RecyclerView 列表的 Fragment。
 */
public abstract class BaseSwipeRefreshFragment<T> extends BaseFragment {
    protected List<T> mList = new ArrayList<>();
    protected MultiItemTypeAdapter<T> mAdapter;

    //配合背景的网络加载任务类
    protected NetworkTask mNetworkTask;
    //下拉刷新监听器
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    /**
     * 获取适配器。
     *
     * @return 适配器
     */
    protected abstract MultiItemTypeAdapter<T> getAdapter();

    /**
     * 设置下拉监听器。
     */
    protected abstract SwipeRefreshLayout.OnRefreshListener getOnRefreshListener();

    /**
     * 初始化视图。
     */
    protected abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in mMainView because initAdapter looks up its child views from
        // it.
        mMainView = inflater.inflate(getLayoutId(), container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Subclasses can override this for another layout, as long as it still has the
     * swipeRefreshLayout and recyclerview ids that initAdapter looks up.
     */
    protected int getLayoutId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    /**
     * 初始化适配器。
     */
    protected void initAdapter() {
        mAdapter = getAdapter();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);

        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        // Stored in a field because initData calls it later to perform the first load.
        mOnRefreshListener = getOnRefreshListener();
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    /**
     * 初始化数据。
     */
    protected void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }
}
