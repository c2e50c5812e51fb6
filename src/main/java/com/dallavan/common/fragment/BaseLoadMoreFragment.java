/*
 * Base fragment for a paged RecyclerView list with pull-to-refresh and pull-up loading, built on a
 * LoadMoreWrapper around the subclass adapter. The refresh listener resets mPageNum to 1 and the
 * load-more listener increments it, and both then call queryData. Results come back through
 * querySuccess or queryFail, and queryFinish stops the spinner. initLoadMoreAdapter has to run
 * inside initView, because initData runs right after and uses the load view helper and the wrapper
 * that it creates.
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

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 具有上拉和下拉刷新功能的 RecyclerView 列表的 Fragment。
 */
public abstract class BaseLoadMoreFragment<T> extends BaseFragment {
    protected List<T> mList = new ArrayList<>();
    protected LoadMoreWrapper<T> mLoadMoreWrapper;
    //配合背景的网络加载任务类
    protected NetworkTask mNetworkTask;

    /**
     * A page shorter than this is taken as the last one; for example, 7 items on a page disable
     * further loading.
     */
    protected static final int PAGE_SIZE = 10;
    /**
     * The page is 1-based: each refresh sets it to 1, and each load-more raises it by one before
     * queryData runs, so queryData reads it to know which page to request.
     */
    protected int mPageNum;

    /**
     * 获取适配器。
     *
     * @return 适配器
     */
    protected abstract CommonAdapter<T> getCommonAdapter();

    /**
     * 查询数据。
     */
    protected abstract void queryData();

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
        mMainView = inflater.inflate(getLayoutId(), container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    protected int getLayoutId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    /**
     * 初始化上拉加载适配器。
     */
    protected void initLoadMoreAdapter() {
        mLoadMoreWrapper = new LoadMoreWrapper<>(getCommonAdapter());
        mLoadMoreWrapper.setOnLoadMoreListener(mLoadMoreListener);
        // Load-more starts disabled so the footer cannot fire before the first page arrives; the
        // refresh listener enables it.
        mLoadMoreWrapper.disable();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreWrapper);
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    /**
     * 初始化数据。
     */
    private void initData() {
        mLoadViewHelper.showLoading();
        // Takes the same path as a manual pull: page 1, load-more enabled, then queryData.
        mOnRefreshListener.onRefresh();
    }

    /**
     * 查询成功。
     */
    protected void querySuccess(List<T> list) {
        // Page 1 means a refresh, so the old rows are dropped rather than having the new page
        // appended after them.
        if (mPageNum == 1) {
            mList.clear();
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        mLoadViewHelper.restore();
        String allLoadedText = "已加载全部";
        if (list != null && list.size() > 0) { // 1：有数据
            mList.addAll(list);
            mLoadMoreWrapper.notifyDataSetChanged();
            if (list.size() < PAGE_SIZE) {
                // On page 1 a short result toasts an empty string, so only later pages announce
                // that everything is loaded; for example, page 3 returning 4 items shows the toast
                // and disables load-more.
                ToastUtil.showShort(mPageNum == 1 ? "" : allLoadedText);
                mLoadMoreWrapper.disable();
            }
        } else if (mPageNum == 1) { // 2：没有数据
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        } else {
            ToastUtil.showShort("已加载全部");
            mLoadMoreWrapper.disable();
        }
    }

    /**
     * 查询失败。
     *
     * @param msg
     */
    protected void queryFail(String msg) {
        ToastUtil.showShort(msg);
        // The error view's retry reruns initData, which shows the loading state again and restarts
        // from page 1 even when the failure happened on a later page.
        mLoadViewHelper.showError(v -> initData());
    }

    /**
     * 查询结束。
     */
    protected void queryFinish() {
        mLoadViewHelper.stopRefreshing();
    }

    /**
     * 数据加载监听器。
     */
    private LoadMoreWrapper.OnLoadMoreListener mLoadMoreListener = new LoadMoreWrapper.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            mPageNum++;
            queryData();
        }
    };

    /**
     * 下拉刷新监听器。
     */
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPageNum = 1;
            mLoadMoreWrapper.enable();
            queryData();
        }
    };
}
