/*
 * Adds paging to BaseRvLazyLoadFragment by wrapping the adapter in a LoadMoreWrapper and answering
 * the wrapper's load-more requests itself. initData replaces the parent's setup without calling
 * it, so mAdapter is not assigned here, and the overriding showContent works on mLoadMoreAdapter
 * instead. A pull refresh resets mPageNum to 1 and re-enables paging, and onLoadMoreRequested
 * raises it. The subclass's loadData reads mPageNum and reports back through showContent.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;
import com.dallavan.common.util.RefreshLayoutUtil;

import java.util.List;

/**
 * 懒加载和分页加载的Fragment的RecyclerView
 */

public abstract class BaseRvMulPageLazyLoadFragment<T> extends BaseRvLazyLoadFragment<T> implements LoadMoreWrapper.OnLoadMoreListener {


    //分页的设置
    protected int mPageNum = 1;
    /**
     * Per instance, so setPageSize changes it only for this screen.
     */
    protected int PAGE_SIZE = 10;
    //上拉加载的包装类
    protected LoadMoreWrapper mLoadMoreAdapter;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mPageNum=1;
        mLoadMoreAdapter=new LoadMoreWrapper<>(getAdapter(mList));
        mLoadMoreAdapter.setOnLoadMoreListener(this);
        // Paging starts enabled here; the empty-list check in onLoadMoreRequested keeps the footer
        // from skipping ahead to page 2 before page 1 arrives.
        mLoadMoreAdapter.enable();
        mRefreshLayout=getView().findViewById(R.id.swipeRefreshLayout);
        //共同的设置
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(getRvLayoutManager());
        recyclerView.setAdapter(mLoadMoreAdapter);
        if(mRefreshLayout!=null) {
            mOnRefreshListener=()->{
                mIsSwipeRefreshed=true;
                mPageNum = 1;
                mLoadMoreAdapter.enable();
                loadData();
            };
            RefreshLayoutUtil.init(mRefreshLayout,mOnRefreshListener);
            mLoadViewHelper = new LoadViewHelper(mRefreshLayout, R.color.main);
            mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
        }
    }

    @Override
    public void showContent(List<T> list) {
        hideLoading();
        if (mPageNum == 1) {
            mList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
        }
        restoreView();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            mLoadMoreAdapter.notifyDataSetChanged();
            // A short page ends paging even on page 1; for example, with PAGE_SIZE 10 a first page
            // of 6 items toasts that everything is loaded and disables the footer.
            if (list.size() < PAGE_SIZE) {
                ToastUtil.showShort("已加载全部");
                mLoadMoreAdapter.disable();
            }
        } else if (mPageNum == 1) {
            showEmpty();
        } else {
            ToastUtil.showShort("已加载全部");
            mLoadMoreAdapter.disable();
        }
    }

    @Override
    public void showLoading() {
        // Later pages load under the footer, so the full loading view appears only for page 1.
        if (mPageNum==1) {
            super.showLoading();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        //避免加载的时候上拉
        if(mList.size()==0){
            return;
        }
        mPageNum++;
        loadData();
    }
    protected void setPageSize(int pageSize){
        PAGE_SIZE=pageSize;
    }
}
