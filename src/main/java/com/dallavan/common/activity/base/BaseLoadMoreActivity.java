/*
 * Pull-to-refresh list with page-by-page loading: onCreate sets the layout, runs the subclass
 * initView and then initData, which starts page 1 through the refresh listener. initView must call
 * initLoadMoreAdapter first, because initData and both listeners use mLoadViewHelper and
 * mLoadMoreWrapper. The subclass queryData requests page mPageNum and reports back through
 * querySuccess or queryFail, then queryFinish. The scroll-end listener advances the page; the
 * refresh listener resets it.
 */
package com.dallavan.common.activity.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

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
 * 下拉刷新 + 分页加载
 */
public abstract class BaseLoadMoreActivity<T> extends BaseActivity {
    /**
     * A page with fewer items than this is treated as the last one.
     */
    protected static final int PAGE_SIZE = 10;
    /**
     * Pages are counted from 1; querySuccess treats page 1 as a fresh list.
     */
    protected int mPageNum;
    protected List<T> mList = new ArrayList<>();
    protected LoadMoreWrapper<T> mLoadMoreWrapper;
    protected NetworkTask mNetworkTask;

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

    protected abstract CommonAdapter<T> getCommonAdapter();

    private LoadMoreWrapper.OnLoadMoreListener mLoadMoreListener = new LoadMoreWrapper.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // queryData reads mPageNum, so it is advanced before the request.
            mPageNum += 1;

            queryData();
        }
    };
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh always restarts at page 1 and re-enables load-more that a previous last page
            // turned off.
            mPageNum = 1;
            mLoadMoreWrapper.enable();

            queryData();
        }
    };

    /**
     * 有加载进度的LoadMoreWrapper
     */
    protected void initLoadMoreAdapter() {
        mLoadMoreWrapper = new LoadMoreWrapper<>(getCommonAdapter());
        mLoadMoreWrapper.setOnLoadMoreListener(mLoadMoreListener);
        // Load-more starts disabled so the footer cannot request page 2 before the first refresh
        // enables it.
        mLoadMoreWrapper.disable();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreWrapper);

        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }

        // The first load goes through the refresh listener, so page reset and load-more enabling
        // happen in one place.
        mOnRefreshListener.onRefresh();
    }

    /**
     * 网络请求数据加载数据
     */
    protected abstract void queryData();

    protected void showEmpty() {
        if (mLoadViewHelper != null) {
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    /**
     * 请求到数据后加载
     * 加载成功的时候回调
     *
     * @param list
     */
    protected void querySuccess(List<T> list) {
        // Page 1 replaces the list instead of appending to it.
        if (mPageNum == 1) {
            mList.clear();
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        mLoadViewHelper.restore();

        String btnName = "已加载全部";
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            // A short page ends paging: with 20 items in total, page 2 brings 10 and stays open,
            // and a page of 7 items would disable load-more at once.
            if (list.size() < PAGE_SIZE) {
                ToastUtil.showShort(mPageNum == 1 ? "" : btnName);
                mLoadMoreWrapper.disable();
            } else {
                mLoadMoreWrapper.notifyDataSetChanged();
            }
        } else {
            // An empty first page shows the empty view, whose retry reruns the refresh; an empty
            // later page means the previous full page was the last.
            if (mPageNum == 1) {
                mLoadViewHelper.showEmpty(mOnRefreshListener);
            } else {
                ToastUtil.showShort("已加载全部");
                mLoadMoreWrapper.disable();
            }
        }
    }

    /**
     * 加载失败的时候回调
     *
     * @param errMsg
     */
    protected void queryFail(String errMsg) {
        ToastUtil.showShort(errMsg);
        // Retry goes through initData, so it shows the loading view and restarts from page 1.
        mLoadViewHelper.showError(errMsg, "点击刷新", v -> initData());
    }

    /**
     * 加载完成的时候回调
     */
    protected void queryFinish() {
        // Stops the pull-to-refresh spinner whether the request succeeded or failed.
        mLoadViewHelper.stopRefreshing();
    }
}
