/*
 * Shows a paged list of appointment records fetched from "auth/appointment/listAppointmentWait" in
 * a RecyclerView inside a swipe-refresh layout, with a per-row countdown for payment. onCreate
 * reads the cloud flag; onActivityCreated builds the views, and then initData or lazyLoad run the
 * shared refresh listener. That listener resets the page to 1 and calls getData, while load-more
 * requests advance the page first. getData appends rows to mList, which the adapter reads
 * directly, and stamps each row with its load time, which convert uses to work out the remaining
 * payment time. Timers are kept on each row view's tag and in mCountDownTimerMap, and are
 * cancelled when a row is recycled or rebound and when the fragment is destroyed.
 */
package com.dallavan.appoint.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.helper.AppointRecordTimer;
import com.dallavan.appoint.model.AppointRecordVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.evaluate.helper.EvaluateTemplateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部挂号
 */
public class AllAppointFragment extends BaseLazyLoadFragment implements LoadMoreWrapper.OnLoadMoreListener {

    /**
     * Used both as the requested page size and as the end-of-data test: a page with fewer rows
     * than this ends paging.
     */
    private static final int PAGE_SIZE = 100;
    private LoadMoreWrapper<AppointRecordVo> mAdapter;
    private NetworkTask mNetworkTask;
    /**
     * The same list instance is handed to the CommonAdapter, so it is changed in place and
     * followed by a notify call.
     */
    private List<AppointRecordVo> mList = new ArrayList<>();
    /**
     * One-based page index; the refresh listener resets it to 1 and onLoadMoreRequested increments
     * it before fetching.
     */
    private int mPageNum = 1;
    private EvaluateTemplateHelper mEvaluateTemplateHelper; //评价
    /**
     * Read from the "isCloud" argument, defaulting to false; it selects outpatientType 2 instead
     * of 1 and switches the pay, cancel and evaluate rules in convert.
     */
    private boolean mIsCloud;
    /**
     * Keyed by the hash code of a row's convert view and created lazily; a new timer bound to the
     * same row view replaces the earlier entry.
     */
    private SparseArray<CountDownTimer> mCountDownTimerMap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
        Bundle bundle = getArguments();
        if (bundle != null)
            mIsCloud = bundle.getBoolean("isCloud", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_swipe_refresh, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView must run before mIsViewPrepared is set, because initData needs mLoadViewHelper
        // and mAdapter. The load starts here only if the fragment is already visible; otherwise
        // lazyLoad starts it later.
        super.onActivityCreated(savedInstanceState);
        initView();
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        CommonAdapter<AppointRecordVo> adapter = new CommonAdapter<AppointRecordVo>(mContext, R.layout.appoint_item_record, mList) {

            @Override
            protected void convert(final ViewHolder holder, final AppointRecordVo recordVo, int position) {
                holder.setText(R.id.name_tv, recordVo.getNameCardStr());
                holder.setText(R.id.status_tv, recordVo.getOrderStatusStr());
                holder.setText(R.id.dept_tv, recordVo.departmentName);
                holder.setText(R.id.doc_tv, recordVo.doctorName);
                holder.setText(R.id.time_tv, recordVo.getDiagnoseTime());
                holder.setText(R.id.hosp_area_tv, recordVo.hospitalName);
                holder.setText(R.id.price_tv, recordVo.regFee + "元");
                holder.setText(R.id.pay_status_tv, recordVo.getPayStatusStr(mContext));
                holder.setTextColor(R.id.pay_status_tv, recordVo.getPayStatusColor(mIsCloud, mContext));

                //是否有就诊评价
                holder.setVisible(R.id.evaluate_rtv, mIsCloud && recordVo.isEvaluable == 1);
                //显示再次预约按钮
                holder.setVisible(R.id.appoint_again_tv, recordVo.showAppointAgain());
                //显示查看挂号单入口
                holder.setVisible(R.id.appoint_guahao_dan, recordVo.showGuaHaoDan());
                // remainingPaymentTime is in seconds as of the load, so the elapsed milliseconds
                // since the load are subtracted. For example, 900 s loaded 60 000 ms ago gives 900
                // 000 − 60 000 = 840 000 ms left; zero or less counts as expired.
                long localOffsetTime = System.currentTimeMillis() - recordVo.localCurrentTime;
                long mLeftTime = recordVo.remainingPaymentTime * 1000L - localOffsetTime;
                // The config is read again on every bind. appointNeedToPay dereferences it, so
                // local rows need an "OA_pay_type" entry in keyConfigMap.
                SystemConfigVo configVo = BaseVariable.keyConfigMap.get("OA_pay_type");
                //本地预约是否显示取消按钮
                if (!mIsCloud)
                    holder.setVisible(R.id.cancel_appoint_tv, appointNeedToPay(configVo) ? recordVo.isUnPay() && mLeftTime > 0 && recordVo.isToDiagnose() : recordVo.isToDiagnose());
                else
                    holder.setVisible(R.id.cancel_appoint_tv, recordVo.isUnPay() && mLeftTime > 0 && recordVo.isToDiagnose());

                //线上预约或需要缴费时，是否显示支付控件
                if (mIsCloud || appointNeedToPay(configVo)) {
                    if (recordVo.isUnPay() && mLeftTime > 0 && recordVo.isToDiagnose()) {
                        holder.setVisible(R.id.timer_tv, true);
                        holder.setVisible(R.id.pay_tv, true);
                    } else {
                        holder.setVisible(R.id.timer_tv, false);
                        holder.setVisible(R.id.pay_tv, false);
                    }

                    // Row views are reused, so the timer left on the tag by an earlier binding is
                    // cancelled first; otherwise two timers would write to the same TextView.
                    CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (recordVo.isUnPay() && mLeftTime > 0 && recordVo.isToDiagnose()) { //未支付且待就诊，才显示缴费和定时器
                        // Counts down mLeftTime in one-second ticks, writing to this row's timer
                        // text and holding the shared refresh listener.
                        countDownTimer = new AppointRecordTimer(mLeftTime, 1000)
                                .setTextView(holder.<TextView>getView(R.id.timer_tv))
                                .setOnRefreshListener(mOnRefreshListener);
                        holder.getConvertView().setTag(countDownTimer);
                        countDownTimer.start();
                        if (mCountDownTimerMap == null) {
                            mCountDownTimerMap = new SparseArray<>();
                        }
                        // The map keeps a reference so that onDestroy can cancel timers on rows
                        // that were never recycled.
                        mCountDownTimerMap.put(holder.getConvertView().hashCode(), countDownTimer);

                        //缴费
                        RxUtil.setOnClickListener(holder.getView(R.id.pay_tv), view -> {
                            // The payment screen gets a FamilyVo carrying only the patient name
                            // and an empty mobile, together with the order number and the cloud
                            // flag.
                            FamilyVo familyVo = new FamilyVo();
                            familyVo.realname = recordVo.patientName;
                            familyVo.mobile = "";
                            ARouter.getInstance().build("/basepay/CommonPayActivity")
                                    .withBoolean("isCloud", mIsCloud)
                                    .withString("hisOrderNumber", recordVo.hisOrderNumber)
                                    .withParcelable("familyVo", familyVo)
                                    .navigation();
                        });
                    }
                }

                //进入预约详情
                RxUtil.setOnClickListener(holder.getConvertView(), view -> {

                    // A row whose registration slip can be shown opens the slip screen directly;
                    // any other row opens the detail screen with the whole record.
                    if (recordVo.showGuaHaoDan()) { //判断是否可以直接查看挂号单
                        ARouter.getInstance().build("/sign/GhdActivity")
                                .withString("hisOrderNumber", recordVo.hisOrderNumber)
                                .withString("payStatusStr", "已支付")
                                .navigation();

                    } else {
                        ARouter.getInstance().build("/appoint/AppointRecordDetailActivity")
                                .withParcelable("appointRecordVo", recordVo)
                                .withBoolean("isCloud", mIsCloud)
                                .navigation();
                    }
                });

                //查看挂号单
                RxUtil.setOnClickListener(holder.getView(R.id.appoint_guahao_dan), v -> {

                    ARouter.getInstance().build("/sign/GhdActivity")
                            .withString("hisOrderNumber", recordVo.hisOrderNumber)
                                .withString("payStatusStr", "已支付")
                                .navigation();
                });

                //取消预约
                RxUtil.setOnClickListener(holder.getView(R.id.cancel_appoint_tv), view -> {
                    ARouter.getInstance().build("/appoint/CancelAppointActivity")
                            .withParcelable("appointRecordVo", recordVo)
                            .withBoolean("isCloud", mIsCloud)
                            .navigation();
                });
                //重新预约
                RxUtil.setOnClickListener(holder.getView(R.id.appoint_again_tv), view -> {
                    HospAreaVo hospAreaVo = new HospAreaVo();
                    hospAreaVo.code = recordVo.hospitalCode;
                    ARouter.getInstance().build("/appoint/DocHomeActivity")
                            .withString("docCode", recordVo.doctorCode)
                            .withString("depCode", recordVo.departmentSecCode)
                            .withParcelable("hospAreaVo", hospAreaVo)
                            .withBoolean("isCloud", mIsCloud)
                            .navigation();
                });
                //评价
                RxUtil.setOnClickListener(holder.getView(R.id.evaluate_rtv), view -> {
                    // The evaluation helper is created on the first evaluate click and reused for
                    // later clicks.
                    if (mEvaluateTemplateHelper == null) {
                        mEvaluateTemplateHelper = new EvaluateTemplateHelper();
                    }
                    mEvaluateTemplateHelper.getEvaluateTemplate(mActivity, recordVo.hisOrderNumber,
                            recordVo.doctorCode, recordVo.doctorName);
                });
            }

            // Rows with a payment timer cancel it on recycle.
            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                // Uses the same condition as the timer branch in convert, so timers are only
                // looked up on rows that can hold one.
                super.onViewRecycled(holder);
                //线上预约回收时取消定时器
                if (mIsCloud || appointNeedToPay(BaseVariable.keyConfigMap.get("OA_pay_type"))) {
                    CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }
        };
        // Load-more starts disabled and is only enabled by the refresh listener, so no page 2
        // request can come before the first load.
        mAdapter = new LoadMoreWrapper<>(adapter);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.disable();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // Pull-to-refresh uses the same listener as initData, the empty view and the timers.
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        // LoadViewHelper shows the loading, empty and error states over the refresh layout and
        // stops its spinner.
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    private boolean appointNeedToPay(SystemConfigVo configVo) {
        // Only the exact value "1" means payment is required; any other value means it is not.
        return configVo.parameterValue.equals("1");//OA_pay_type 预约是否需要缴费
    }

    @Override
    protected void lazyLoad() {
        // Loads only after the view exists and while no load has finished, so becoming visible
        // again does not refetch.
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Shows the full-screen loading state, then follows the same page-1 path as a
        // pull-to-refresh.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        mPageNum++;
        getData();
    }

    private void getData() {
        // Filters are fixed except outpatientType, which is 2 for cloud and 1 for local, and the
        // paging values.
        mNetworkTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listAppointmentWait")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("queryType", 1)
                .addParameter("visitStatus", 2)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)   //门诊类型 1-本地预约 2-线上预约
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)
                .onSuccess((msg, data, extra) -> {
                    // A page-1 response replaces the list: old rows are cleared and the adapter
                    // notified before the new rows are added.
                    if (mPageNum == 1) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mLoadViewHelper.restore();

                    // A null or empty parse result goes to the else branch below.
                    List<AppointRecordVo> datas = JSON.parseArray(data, AppointRecordVo.class);
                    if (datas != null && datas.size() > 0) {
                        mList.addAll(datas);
                        //记录本地加载时间，用于计算剩余支付时间
                        long currentTimeMillis = System.currentTimeMillis();
                        // Each record of this page is stamped with the time of this load. This stamp is the
                        // base for the elapsed-time calculation in convert.
                        for (AppointRecordVo tmp : datas) {
                            tmp.localCurrentTime = currentTimeMillis;
                        }

                        mAdapter.notifyDataSetChanged();
                        //分页 datas.size()<pageSize，则表示加载完毕
                        if (datas.size() < PAGE_SIZE) {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }

                    } else {
                        if (mPageNum == 1) {
                            // An empty first page shows the empty view, whose retry runs the
                            // refresh listener.
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }
                    }


                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // Retrying from the error view runs initData, which starts again from page 1.
                    mLoadViewHelper.showError(v -> initData());
                })
                .onFinish(() -> {
                    mLoadViewHelper.stopRefreshing();
                    // Setting the flag here blocks further automatic initial loads from lazyLoad
                    // and onActivityCreated, and lets refreshData act.
                    mIsDataLoaded = true;
                })
                .post(this);

    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to page 1 makes getData clear the list. Re-enabling load-more undoes any
            // earlier "all loaded" state.
            mPageNum = 1;
            mAdapter.enable();
            getData();
        }
    };

    public void refreshData() {
        // Does nothing until the first load has finished, so a call made before the views are set
        // up does not fetch.
        if (mIsDataLoaded)
            mOnRefreshListener.onRefresh();
    }

    /**
     * 清空定时器
     */
    private void clearAllTimers() {
        // The map stays null when no timer was ever started.
        if (mCountDownTimerMap == null) return;
        for (int i = 0, len = mCountDownTimerMap.size(); i < len; i++) {
            CountDownTimer countDownTimer = mCountDownTimerMap.get(mCountDownTimerMap.keyAt(i));
            if (countDownTimer != null) countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every timer still held so that none keeps ticking into row views after the
        // fragment is destroyed.
        clearAllTimers();
    }
}
