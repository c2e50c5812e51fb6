/*
 * Shows the user's paged list of record-copy applications in a RecyclerView with pull-to-refresh
 * and load-more, and runs a live payment countdown on each approved but unpaid entry. onCreate
 * builds the adapter and views, then starts the first refresh. Refresh resets to page one and
 * load-more advances the page; both go through queryApplyRecord, whose success handler replaces or
 * appends to the shared list. Each bound row may start a CountDownTimer that is kept both in the
 * row view's tag and in a map, so rebinding, recycling and onDestroy can cancel it.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.ApplyRecordTimer;
import com.dallavan.blfy.util.CancelApplyHelper;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申请
 */

@Route(path = "/blfy/ApplyRecordActivity")
public class ApplyRecordActivity extends BlfyBaseActivity implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Page size sent to the server; a page that returns fewer items than this is treated as the
     * last one.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * One-based page index, reset to 1 by refresh and incremented before each load-more request.
     */
    private int mPageNum = 1;
    /**
     * Backing list shared with the inner adapter; it is cleared only when page 1 succeeds, and
     * later pages are appended to it.
     */
    private List<BlfyApplyRecordVo> mList = new ArrayList<>();
    private LoadMoreWrapper<BlfyApplyRecordVo> mLoadMoreAdapter;
    /**
     * Keyed by the row view's hashCode, so rebinding a row with a new timer replaces that view's
     * entry; the map is created lazily when the first timer starts.
     */
    private SparseArray<CountDownTimer> mCountDownTimerMap;//管理所有申请记录的倒计时定时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_my_apply);
        // initView must run first because it creates mLoadViewHelper and mLoadMoreAdapter, which
        // the refresh in initData uses.
        initView();
        initData();
    }

    private void initView() {
        initToolbar("我的申请");
        initAdapter();
    }

    private void initAdapter() {
        CommonAdapter<BlfyApplyRecordVo> adapter = new CommonAdapter<BlfyApplyRecordVo>(mContext, R.layout.blfy_item_apply_record, mList) {
            @Override
            protected void convert(ViewHolder holder, final BlfyApplyRecordVo recordVo, int position) {
                holder.setText(R.id.patient_name_tv, recordVo.patientName);
                holder.setText(R.id.status_tv, recordVo.getStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, recordVo.getStatusColor()));
                holder.setText(R.id.hosp_name_tv, recordVo.hospitalName);
                holder.setText(R.id.dept_tv, recordVo.visitingDepartmentName);
                holder.setText(R.id.apply_date_tv, DateUtil.getDateTime(DateUtil.format1, recordVo.applicationDate));
                holder.setText(R.id.pay_status_tv, recordVo.getPayStatusStr());
                holder.setVisible(R.id.cancel_rtv, recordVo.isUnChecked());//未审核方可取消申请
                holder.setVisible(R.id.modify_rtv, recordVo.isUnChecked() || recordVo.isRejected());//未审核或审核被拒方可修改
                //处理待支付
                long localOffsetTime = System.currentTimeMillis() - recordVo.localCurrentTime;
                // The server's payment time is treated as seconds left at load time, less the time
                // elapsed since then; e.g. copyApplyPayTimeEnd 900 bound 60 s after load gives
                // leftTime 900000 - 60000 = 840000 ms.
                long leftTime = recordVo.copyApplyPayTimeEnd * 1000L - localOffsetTime;
                // The pay button and timer text share the countdown's condition, so both stay
                // hidden when time has already run out at bind time.
                holder.setVisible(R.id.pay_rtv, recordVo.isCheckPassed() && recordVo.isUnPay() && leftTime > 0);
                holder.setVisible(R.id.timer_tv, recordVo.isCheckPassed() && recordVo.isUnPay() && leftTime > 0);
                //判断是否需要开启待支付倒计时（每次onBind都需要清除重复的定时器，因为itemView是复用的）
                CountDownTimer timer = (CountDownTimer) holder.getConvertView().getTag();
                // A reused row view still carries the previous record's timer in its tag; left
                // running, that timer would keep writing into this row's timer text.
                if (timer != null) {
                    timer.cancel();
                }
                //(重新)开启待支付倒计时
                if (recordVo.isCheckPassed() && recordVo.isUnPay() && leftTime > 0) {
                    // Ticks once per second from the remaining milliseconds, writes into this
                    // row's timer text and is given the same refresh listener that pull-to-refresh
                    // uses.
                    timer = new ApplyRecordTimer(leftTime, 1000)
                            .setTextView((TextView) holder.getView(R.id.timer_tv))
                            .setOnRefreshListener(mOnRefreshListener);
                    // Stored in the tag so that the next bind or onViewRecycled can find and
                    // cancel it.
                    holder.getConvertView().setTag(timer);
                    timer.start();
                    if (mCountDownTimerMap == null) {
                        mCountDownTimerMap = new SparseArray<>();
                    }
                    // Also recorded in the map so that onDestroy can cancel timers whose rows are
                    // no longer bound.
                    mCountDownTimerMap.put(holder.getConvertView().hashCode(), timer);
                }
                //点击事件
                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    // Tapping the whole row opens the detail screen for this application's id.
                    ActivityUtil.startActivity(mContext, ApplyRecordDetailActivity.class,
                            recordVo.copyApplyRecordId);
                });
                RxUtil.setOnClickListener(holder.getView(R.id.modify_rtv), v -> {
                    // Modify first fetches the full detail and opens the next screen only if that
                    // fetch succeeds.
                    queryApplyDetail(recordVo);
                });
                RxUtil.setOnClickListener(holder.getView(R.id.pay_rtv), v -> {
                    //更新待支付倒计时时间
                    long currentOffsetTime = System.currentTimeMillis() - recordVo.localCurrentTime;
                    // Recomputed at click time rather than reused from bind, because the list may
                    // have sat idle; e.g. a click 120 s after load with copyApplyPayTimeEnd 900
                    // gives (900000 - 120000) / 1000 = 780 seconds.
                    recordVo.payLeftTime = (recordVo.copyApplyPayTimeEnd * 1000L - currentOffsetTime) / 1000;
                    //跳转待支付病历申请支付界面
                    Intent intent = new Intent(mContext, BlfyConfirmPayActivity.class);
                    // The whole record, now carrying payLeftTime, is passed under "key2".
                    intent.putExtra("key2", recordVo);
                    startActivity(intent);
                });
                RxUtil.setOnClickListener(holder.getView(R.id.cancel_rtv), v -> {
                    // onEventBus reloads the list when a BlfyCancelApplySuccessEvent arrives.
                    CancelApplyHelper.cancelApply(ApplyRecordActivity.this, recordVo.copyApplyRecordId);
                });
            }

            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                super.onViewRecycled(holder);
                // Stops a row's countdown as soon as its view is recycled, so off-screen rows do
                // not keep ticking; the map entry remains until the row is rebound or onDestroy
                // runs.
                CountDownTimer timer = (CountDownTimer) holder.getConvertView().getTag();
                if (timer != null) {
                    timer.cancel();
                }
            }
        };
        mLoadMoreAdapter = new LoadMoreWrapper<>(adapter);
        mLoadMoreAdapter.setOnLoadMoreListener(this);
        // Load-more stays off until the first refresh enables it, so the empty list cannot request
        // page 2 before page 1 arrives.
        mLoadMoreAdapter.disable();
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreAdapter);
        //下拉刷新
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(R.color.blfy_main);
        refreshLayout.setOnRefreshListener(mOnRefreshListener);
        //状态
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.blfy_main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    private void initData() {
        // Shows the full-page loading state, then uses the refresh path to fetch the first page;
        // the error view's retry calls this method again.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh always restarts at page 1 and re-enables load-more, which an earlier last
            // page may have disabled.
            mPageNum = 1;
            mLoadMoreAdapter.enable();
            queryApplyRecord();
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request so that the success handler sees the page number it asked
        // for.
        mPageNum++;
        queryApplyRecord();
    }

    private NetworkTask mQueryRecordTask;

    private void queryApplyRecord() {
        // A single task is created lazily and reused for every page request.
        if (mQueryRecordTask == null) {
            mQueryRecordTask = new NetworkTask();
        }
        // isJkcsProject selects a service-style endpoint routed by the two headers below instead
        // of the REST path; the paging parameters are the same for both.
        mQueryRecordTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getList");
        if (isJkcsProject()) {
            mQueryRecordTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getApplyRecord");
        }
        mQueryRecordTask.addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)
                .onSuccess((msg, data, extra) -> {
                    if (mPageNum == 1) {//第1页，清空list
                        mList.clear();
                        // The adapter is notified at once so it never holds positions for removed
                        // items while the new page is parsed.
                        mLoadMoreAdapter.notifyDataSetChanged();
                    }
                    mLoadViewHelper.restore();
                    List<BlfyApplyRecordVo> list = JSON.parseArray(data, BlfyApplyRecordVo.class);
                    String s = "已加载全部";
                    // A null or empty parse result falls through to the else branch.
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        long localCurrentTime = System.currentTimeMillis();
                        // Each record of this page gets its load time, that the countdown
                        // measures elapsed time from.
                        for (BlfyApplyRecordVo vo :list){
                            vo.localCurrentTime = localCurrentTime;
                        }
                        mLoadMoreAdapter.notifyDataSetChanged();
                        if (list.size() < PAGE_SIZE) {//加载到了最后一页
                            // On page 1 an empty string is passed instead of the end-of-list
                            // message.
                            ToastUtil.showShort(mPageNum == 1 ? "" : s);
                            mLoadMoreAdapter.disable();
                        }
                    } else {
                        if (mPageNum == 1) {//空页面
                            // The empty view's retry goes through the same refresh listener and
                            // reloads page 1.
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {//加载完毕
                            ToastUtil.showShort("已加载全部");
                            mLoadMoreAdapter.disable();
                        }
                    }
                })
                .onFail((code, msg) -> {
                    // Any failure, including one on a later page, shows the error view, whose
                    // retry reloads from page 1 with the loading state.
                    mLoadViewHelper.showError(v -> initData());
                })
                .onFinish(() -> {
                    // onFinish runs after both success and failure, so the pull-to-refresh spinner
                    // always stops.
                    mLoadViewHelper.stopRefreshing();
                })
                .post(this);
    }

    private NetworkTask mQueryDetailTask;

    private void queryApplyDetail(BlfyApplyRecordVo recordVo) {
        // The lambda reads the task field only when the dialog is cancelled, by which time the
        // field has been assigned below.
        showLoadingDialog(() -> {
            mQueryDetailTask.cancel();
        });
        if (mQueryDetailTask == null) {
            mQueryDetailTask = new NetworkTask();
        }
        mQueryDetailTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getDetail");
        if (isJkcsProject()) {
            mQueryDetailTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getApplyDetailed");
        }
        mQueryDetailTask.addParameter("copyApplyRecordId", recordVo.copyApplyRecordId)
                .onSuccess((msg, data, extra) -> {
                    BlfyApplyRecordDetailVo detailVo = JSON.parseObject(data, BlfyApplyRecordDetailVo.class);
                    // A null parse result shows a toast and leaves the user on this screen.
                    if (detailVo == null) {
                        ToastUtil.showShort("未查询到记录详情");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // ApplyPrintActivity receives the detail under "key1" and a true flag under
                    // "key2".
                    bundle.putParcelable("key1", detailVo);
                    bundle.putBoolean("key2", true);
                    ActivityUtil.startActivity(mContext, ApplyPrintActivity.class, bundle);
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                })
                .onFinish(() -> {
                    dismissLoadingDialog();
                })
                .post(this);
    }

    @Override
    public void onEventBus(Event event) {
        // Cancel and payment successes reload page 1 so statuses and pay buttons match the server;
        // a modify success closes this screen.
        if ("BlfyCancelApplySuccessEvent".equals(event.action)) { //取消病历申请成功
            mOnRefreshListener.onRefresh();
        } else if ("BlfyModifyApplySuccessEvent".equals(event.action)) { //修改病历申请成功
            finish();
        } else if ("BlfyPaySuccessEvent".equals(event.action)) {
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every recorded timer, including those of recycled rows, before the activity is
        // torn down.
        if (mCountDownTimerMap != null) {
            for (int i = 0; i < mCountDownTimerMap.size(); i++) {
                CountDownTimer timer = mCountDownTimerMap.valueAt(i);
                if (timer != null) {
                    timer.cancel();
                }
            }
            mCountDownTimerMap.clear();
        }
        super.onDestroy();
    }
}
