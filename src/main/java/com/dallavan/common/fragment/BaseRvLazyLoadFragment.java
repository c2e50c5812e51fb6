/*
 * Base for a lazily loaded fragment that shows one RecyclerView list with pull-to-refresh and
 * loading, empty and error states. onViewCreated runs initData, which finds the list view,
 * attaches the subclass adapter built over mList and, when a swipeRefreshLayout exists, creates
 * mLoadViewHelper and a refresh listener that calls loadData. The subclass's loadData reports back
 * through showLoading, showContent, showEmpty or showError. Each outcome runs hideLoading, which
 * clears the pull flag.
 */
package com.dallavan.common.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持RecyclerView视图懒加载的Fragment<br/>
 * 带下拉刷新，以及加载中、空白、错误状态的切换。
 */

public abstract class BaseRvLazyLoadFragment<T> extends BaseIncludedByVPLazyLoadFragment {

    protected LoadViewHelper mLoadViewHelper;
    //具体的异步操作方法
    public abstract void loadData();
    //适配器初始化
    public abstract MultiItemTypeAdapter<T> getAdapter(List<T> data);
    //获取布局id
    @LayoutRes
    protected abstract  int getContentViewId();
    //适配器
    protected MultiItemTypeAdapter<T> mAdapter;
    //数据实体集合
    protected List<T> mList = new ArrayList<>();
    //获取布局管理器
    protected RecyclerView.LayoutManager getRvLayoutManager(){
        return new LinearLayoutManager(mContext);
    }
    //具体的Loading(下拉刷新)布局
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Built in initData only when the layout has a swipeRefreshLayout; showEmpty hands it to the
     * empty view as its retry action, so a retry counts as a pull refresh.
     */
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    //Rv对外暴露，用于添加设置其它东西方便
    protected RecyclerView recyclerView;
    //是否由下拉刷新触发，是则不显示加载中视图
    protected boolean mIsSwipeRefreshed;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewId(),container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化列表与刷新控件
        initData(savedInstanceState);
    }

    public void showError(String msg) {
        hideLoading();
        // mLoadViewHelper stays null when the layout lacks a swipeRefreshLayout, and the state
        // methods then only toast or do nothing.
        if (mLoadViewHelper != null) {
            // Retry calls loadData directly without setting mIsSwipeRefreshed, so a showLoading
            // call from the subclass will show the full loading view.
            mLoadViewHelper.showError(v -> loadData());
        }
        ToastUtil.showShort(msg);
    }

    protected void showEmpty() {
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
        // There is no adapter until initData has run, so a result that arrives that early is
        // dropped.
        if(mAdapter==null){
            return;
        }
        if (list == null || list.size() == 0) {
            showEmpty();
        } else {
            restoreView();
            // The whole list is replaced, not appended; mList is the list passed to getAdapter, so
            // refilling it and notifying redraws the rows.
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void showLoading() {
        // A pull refresh already shows its own spinner, so the full loading view is skipped while
        // mIsSwipeRefreshed is set.
        if (mLoadViewHelper != null && !mIsSwipeRefreshed) {
            mLoadViewHelper.showLoading();
        }
    }

    public void hideLoading() {
        // Clearing the flag here means that only the load started by the latest pull skips the
        // loading view.
        mIsSwipeRefreshed = false;
        if(mLoadViewHelper != null){
            mLoadViewHelper.stopRefreshing();
        }
    }

    public void initData(@Nullable Bundle savedInstanceState) {
        //下拉刷新布局
        mRefreshLayout =getView().findViewById(R.id.swipeRefreshLayout);
        //共同的设置
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(getRvLayoutManager());
        mAdapter=getAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        if(mRefreshLayout!=null) {
            mLoadViewHelper = new LoadViewHelper(bindLoadView(), R.color.main);
            mRefreshLayout.setColorSchemeResources(R.color.main);
            mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
            mOnRefreshListener=()->{
                    mIsSwipeRefreshed = true;
                    loadData();
                };
            mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        }
    }

    /**
     * 函数功能：绑定用于显示加载、空白、错误状态的视图
     * @return 视图对象
     */
    protected View bindLoadView(){
        return mRefreshLayout;
    }
}
