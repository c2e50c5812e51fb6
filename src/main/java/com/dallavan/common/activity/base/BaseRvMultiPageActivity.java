/*
 * Adds paging to BaseRvActivity: setAdapter wraps the list adapter in a LoadMoreWrapper, fetchData
 * restarts at page 1, onLoadMoreRequested asks the subclass loadData for the next page, and
 * showContent appends each page and decides when paging ends. Only page 1 shows the full-screen
 * loading view.
 */
package com.dallavan.common.activity.base;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;

import java.util.List;

public abstract class BaseRvMultiPageActivity<T> extends BaseRvActivity<T> implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Per instance, so setPageSize changes it only for this screen.
     */
    private int PAGE_SIZE = 10;
    /**
     * Page number that loadData reads; 1 means a fresh list.
     */
    protected int mPageNum = 1;

    private LoadMoreWrapper mLoadMoreAdapter;

    @Override
    public void setAdapter(MultiItemTypeAdapter<T> adapter) {
        // initData calls setAdapter before fetchData, so the wrapper exists when fetchData enables
        // it.
        mLoadMoreAdapter = new LoadMoreWrapper<>(adapter);
        mLoadMoreAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(mLoadMoreAdapter);
    }

    @Override
    protected void fetchData() {
        mPageNum = 1;
        mLoadMoreAdapter.enable();
        loadData();
    }

    @Override
    public void showLoading() {
        // Later pages rely on the load-more footer instead of the full-screen loading view.
        if (mPageNum == 1) {
            super.showLoading();
        }
    }

    @Override
    public void showContent(List<T> list) {
        hideLoading();
        if (mAdapter != null && mLoadMoreAdapter != null) {
            // Page 1 replaces the list; later pages append.
            if (mPageNum == 1) {
                mList.clear();
                mLoadMoreAdapter.notifyDataSetChanged();
            }
            restoreView();
            if (list != null && list.size() > 0) {
                mList.addAll(list);
                // With the default size of 10, a page of 6 items is added, then the all-loaded
                // toast shows and load-more is disabled.
                if (list.size() < PAGE_SIZE) {
                    ToastUtil.showShort("已加载全部");
                    mLoadMoreAdapter.disable();
                } else {
                    mLoadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                if (mPageNum == 1) {
                    showEmpty();
                } else {
                    ToastUtil.showShort("已加载全部");
                    mLoadMoreAdapter.disable();
                }
            }

        }
    }

    @Override
    public void onLoadMoreRequested() {
        // No next page is requested while the list is still empty, e.g. before page 1 has arrived.
        if (mList.size() == 0) return;
        mPageNum += 1;
        loadData();
    }

    /**
     * The size is only compared against each returned page in showContent.
     */
    protected void setPageSize(int pageSize) {
        PAGE_SIZE = pageSize;
    }
}
