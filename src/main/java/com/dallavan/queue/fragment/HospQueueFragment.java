/*
 * Shows the hospital-wide queue list: departments fetched from the server, flattened into header
 * and queue rows, with a search box whose text is sent as the filter. The first fetch is gated by
 * the base-class flags mIsViewPrepared, mIsVisible and mIsDataLoaded until the view exists and the
 * tab is visible. Every fetch goes through mOnRefreshListener, which resets to page 1 and calls
 * getData. initData also shows the full loading view. mIsDataLoaded turns true once the first
 * fetch finishes, and only after that do refreshData calls from the activity have any effect.
 */
package com.dallavan.queue.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.queue.R;
import com.dallavan.queue.adapter.HospQueueAdapter;
import com.dallavan.queue.model.QueueHospAdapterVo;
import com.dallavan.queue.model.QueueHospChildVo;
import com.dallavan.queue.model.QueueHospGroupVo;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class HospQueueFragment extends BaseLazyLoadFragment {
    /**
     * The page counter only separates a fresh load (1), which clears mList, from a load-more call.
     * The request does not send it.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;
    private ImageView mClearIv;
    private EditText mEdt;
    /**
     * textChanges emits the current text on subscribe, so this field holds the search text, empty
     * at first, from the moment initView runs.
     */
    private String mKey;
    private List<QueueHospAdapterVo> mList = new ArrayList<>();
    private LoadMoreWrapper<QueueHospAdapterVo> mLoadMoreAdapter;
    private LoadMoreWrapper.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreWrapper.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Load-more is ignored while the view is not ready or the tab is hidden, so an
            // off-screen list cannot advance the page.
            if (mIsViewPrepared && mIsVisible) {
                mPageNum++;
                getData();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.queue_fragment, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        setClick();

        // The flag is set only after initView because initData needs mLoadViewHelper and the
        // adapter created there.
        mIsViewPrepared = true;

        // lazyLoad does not fetch until the view is prepared, so a tab that was already visible
        // loads here instead.
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    @SuppressLint("CheckResult")
    private void initView() {
        ViewStub viewStub = (ViewStub) mMainView.findViewById(R.id.view_stub);
        viewStub.inflate();

        mEdt = (EditText) mMainView.findViewById(R.id.edt);
        mClearIv = (ImageView) mMainView.findViewById(R.id.clear_iv);

        RxTextView.textChanges(mEdt)
                .map(CharSequence::toString)
                .subscribe(s -> {
                    mClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    mKey = s;
                });

        HospQueueAdapter adapter = new HospQueueAdapter(mContext, mList);
        mLoadMoreAdapter = new LoadMoreWrapper<>(adapter);
        mLoadMoreAdapter.setOnLoadMoreListener(mOnLoadMoreListener);
        // Load-more starts disabled, and mOnRefreshListener enables it at the start of each fetch.
        mLoadMoreAdapter.disable();

        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreAdapter);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);

        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setClick() {
        mEdt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtil.hideSoftInput(mActivity);
                mEdt.setCursorVisible(false);
                // A search restarts from page 1 with the current mKey behind the loading view.
                initData();
                return true;
            }
            return false;
        });

        mEdt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) mEdt.setCursorVisible(true);
            return false;
        });

        mClearIv.setOnClickListener(v -> {
            mEdt.setText("");
            // Clearing does not fetch again, so the list keeps the last results until the next
            // search or refresh.
            mKey = "";
        });
    }

    @Override
    protected void lazyLoad() {
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private void getData() {
        HttpEnginer.newInstance()
                .addUrl("auth/queues/queryDeptList")
                .addParam("regDeptId", mKey)
                .postAsync(new HttpResultConverter<List<QueueHospGroupVo>>() {
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally(() -> {
                    // This runs on both success and error, so the spinner always stops and
                    // refreshData is unlocked even after a failed first load.
                    mLoadViewHelper.stopRefreshing();
                    mIsDataLoaded = true;
                })
                .subscribe(new BaseObserver<List<QueueHospGroupVo>>() {
                    @Override
                    protected void onSuccess(List<QueueHospGroupVo> GroupVos) {
                        // Page 1 replaces the list. Notifying right away keeps the adapter in step
                        // even when the response turns out to be empty.
                        if (mPageNum == 1) {
                            mList.clear();
                            mLoadMoreAdapter.notifyDataSetChanged();
                        }
                        mLoadViewHelper.restore();
                        if (GroupVos == null || GroupVos.size() == 0) {
                            if (mPageNum == 1) {
                                // Retry on the empty view runs the page-1 refresh again.
                                mLoadViewHelper.showEmpty(mOnRefreshListener);
                            } else {
                                ToastUtil.showShort("已加载全部");
                                mLoadMoreAdapter.disable();
                            }
                        } else {
                            addList(GroupVos);
                            mLoadMoreAdapter.notifyDataSetChanged();
                            // Example: 4 departments against a page size of 10 means the user is
                            // told everything is loaded.
                            if (GroupVos.size() < mPageSize) {
                                ToastUtil.showShort("已加载全部");
                                mLoadMoreAdapter.disable();
                            }
                            // The request carries no page parameters, so one response is the
                            // whole list and a further fetch would only repeat it.
                            mLoadMoreAdapter.disable();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                        mLoadViewHelper.showError(v -> initData());
                    }
                });
    }

    /**
     * Flattens groups into adapter rows in order. Example: a department with queues A and B gives
     * a header, then A (isLastOne false), then B (isLastOne true). A department whose listQueues
     * is null or empty gives only its header row.
     */
    private void addList(List<QueueHospGroupVo> list) {
        List<QueueHospAdapterVo> adapterList = new ArrayList<>();
        for (QueueHospGroupVo groupVo : list) {
            QueueHospAdapterVo adapterVo = new QueueHospAdapterVo();
            adapterVo.groupVo = groupVo;
            adapterVo.isParent = true;
            adapterList.add(adapterVo);
            List<QueueHospChildVo> childList = groupVo.listQueues;
            if (childList == null || childList.size() == 0) continue;
            for (int i = 0; i < childList.size(); i++) {
                QueueHospChildVo childVo = childList.get(i);
                QueueHospAdapterVo childAdapterVo = new QueueHospAdapterVo();
                childAdapterVo.childVo = childVo;
                // The flag is written on the response's own child object, which the adapter reads
                // back through childAdapterVo.childVo.
                childAdapterVo.childVo.isLastOne = i == childList.size() - 1;
                adapterList.add(childAdapterVo);
            }
        }
        mList.addAll(adapterList);
    }

    public void refreshData(boolean showLoadingView) {
        // Calls made before the first fetch has finished are dropped, so timer ticks cannot start
        // a load for a tab that has not loaded yet.
        if (mIsDataLoaded) {
            if (showLoadingView) initData();
            else mOnRefreshListener.onRefresh();
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Every full reload goes through here. Enabling load-more again undoes any disable
            // left by the previous response.
            mPageNum = 1;
            mLoadMoreAdapter.enable();
            getData();
        }
    };
}
