/*
 * Shows a paged list of appointment records from "auth/appointment/listAppointmentWait" in a
 * RecyclerView with swipe refresh and load-more. Loading is lazy: onActivityCreated or lazyLoad
 * calls initData, which runs the shared refresh listener to reset to page 1 before getData
 * fetches. Load-more increments the page instead. Each row binds record fields and picks which
 * cancel, pay and timer controls to show from the isCloud argument and the "OA_pay_type" config.
 * For an unpaid record with payment time left, the row gets a CountDownTimer, kept on the row
 * view's tag and in a SparseArray so rebinding, recycling and onDestroy can cancel it.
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
import com.dallavan.baselib.util.DateUtil;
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
 * 描述 待就诊
 */
public class DjzFragment extends BaseLazyLoadFragment implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Serves as the request pageSize and as the end-of-data test: a page with fewer than 100
     * records is treated as the last one.
     */
    private static final int PAGE_SIZE = 100;//limit
    /**
     * Page index starting at 1; refresh resets it to 1, onLoadMoreRequested increments it, and
     * getData clears the list only when it is 1.
     */
    private int mPageNum = 1;
    /**
     * Backing list shared with the inner CommonAdapter; getData appends each page to it and
     * empties it on page 1.
     */
    private List<AppointRecordVo> mList = new ArrayList<>();
    private LoadMoreWrapper<AppointRecordVo> mAdapter;
    /**
     * The single entry point for a full reload, reached by swipe, initData, refreshData, the
     * empty-view retry and each AppointRecordTimer.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPageNum = 1;
            // Load-more is re-enabled because an earlier short page may have disabled it.
            mAdapter.enable();
            getData();
        }
    };
    /**
     * Selects outpatientType 2 instead of 1 in the request and switches the cancel, pay and
     * evaluate rules in convert.
     */
    private boolean mIsCloud;
    private EvaluateTemplateHelper mEvaluateTemplateHelper;
    private NetworkTask mNetworkTask;
    /**
     * Created on the first timer and keyed by the row view's hashCode, so a new timer for the same
     * view replaces the older entry.
     */
    private SparseArray<CountDownTimer> mCountDownTimerMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
        if (getArguments() != null) {
            // Defaults to false when the key is absent; with no arguments at all the field also
            // stays false.
            mIsCloud = getArguments().getBoolean("isCloud", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mMainView must be assigned here because initView looks up the swipe layout and recycler
        // view inside it.
        mMainView = inflater.inflate(R.layout.base_fragment_swipe_refresh, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before mIsViewPrepared is set, since initData relies on
        // mLoadViewHelper and mAdapter created there.
        initView();
        mIsViewPrepared = true;
        //视图准备好后，若已可见且数据未加载则加载数据
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        CommonAdapter<AppointRecordVo> adapter = new CommonAdapter<AppointRecordVo>(mContext, R.layout.appoint_item_record, mList) {
            @Override
            protected void convert(ViewHolder holder, final AppointRecordVo recordVo, int position) {
                holder.setText(R.id.name_tv, recordVo.getNameCardStr());//姓名
                holder.setText(R.id.status_tv, recordVo.getOrderStatusStr());//状态
                holder.setText(R.id.dept_tv, recordVo.departmentName);//科室
                holder.setText(R.id.doc_tv, recordVo.doctorName);//医生
                holder.setText(R.id.time_tv, recordVo.getDiagnoseTime());//就诊时间
                holder.setText(R.id.hosp_area_tv, recordVo.hospitalName);//院区
                holder.setText(R.id.price_tv, recordVo.regFee + "元");//费用
                holder.setText(R.id.pay_status_tv, recordVo.getPayStatusStr(mContext));//支付状态
                holder.setTextColor(R.id.pay_status_tv, recordVo.getPayStatusColor(mIsCloud, mContext));//支付状态
                // The evaluate control appears only in cloud mode and only when isEvaluable equals
                // 1.
                holder.setVisible(R.id.evaluate_rtv, mIsCloud && recordVo.isEvaluable == 1);//评价
                if (recordVo.showAppointAgain()) {
                    holder.setVisible(R.id.appoint_again_tv, true);//再次预约
                } else {
                    holder.setVisible(R.id.appoint_again_tv, false);
                }
                //显示挂号单
                if (recordVo.showGuaHaoDan()) {
                    holder.setVisible(R.id.appoint_guahao_dan, true);//挂号单
                } else {
                    holder.setVisible(R.id.appoint_guahao_dan, false);
                }

                //未支付剩余时间(毫秒)
                long localTime = System.currentTimeMillis() - recordVo.localCurrentTime;
                // remainingPaymentTime is in seconds as of load time. Example: 900 s remaining and
                // loaded 60,000 ms ago gives 900,000 - 60,000 = 840,000 ms left; zero or less
                // means the window has passed.
                long leftTime = recordVo.remainingPaymentTime * 1000L - localTime;
                // Looked up on every bind; appointNeedToPay reads parameterValue from it, so the
                // key must exist in keyConfigMap.
                SystemConfigVo configVo = BaseVariable.keyConfigMap.get("OA_pay_type");
                //就诊卡：需缴费时待就诊、未支付且剩余支付时间为正显示取消预约，否则待就诊即显示
                if (!mIsCloud) {
                    // Card mode: when payment is required, cancel shows only for unpaid,
                    // to-diagnose records still inside the payment window; otherwise it shows for
                    // every to-diagnose record.
                    holder.setVisible(R.id.cancel_appoint_tv, appointNeedToPay(configVo)
                            ? recordVo.isUnPay() && leftTime > 0 && recordVo.isToDiagnose()
                            : recordVo.isToDiagnose());
                } else {//云诊：待就诊且（未支付且剩余支付时间为正，或就诊日期在今天以后）
                    String todayDate = DateUtil.getTodayDate();//今日日期
                    // Both dates are reduced to yyyy-MM-dd, so the time of day is ignored; an
                    // already paid appointment for today gets no cancel button.
                    String diagnoseDate = DateUtil.formatDateStr(recordVo.scheduleDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    holder.setVisible(R.id.cancel_appoint_tv, recordVo.isToDiagnose() && ((recordVo.isUnPay() && leftTime > 0) || DateUtil.isDate01BeforeDate02(todayDate, diagnoseDate)));
                }

                // The timer and pay button apply only when payment is part of the flow: cloud
                // mode, or a pay-type config value of "1".
                if (mIsCloud || appointNeedToPay(configVo)) {
                    if (recordVo.isUnPay() && leftTime > 0 && recordVo.isToDiagnose()) {
                        holder.setVisible(R.id.timer_tv, true);//倒计时
                        holder.setVisible(R.id.pay_tv, true);//支付
                    } else {
                        holder.setVisible(R.id.timer_tv, false);
                        holder.setVisible(R.id.pay_tv, false);
                    }

                    //需要缴费的预约
                    CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    //倒计时
                    if (recordVo.isUnPay() && leftTime > 0 && recordVo.isToDiagnose()) {
                        // Counts down the remaining milliseconds in one-second ticks, writing to
                        // the timer TextView and holding the shared refresh listener.
                        AppointRecordTimer timer = new AppointRecordTimer(leftTime, 1000);
                        timer.setTextView((TextView) holder.getView(R.id.timer_tv));
                        timer.setOnRefreshListener(mOnRefreshListener);
                        // The tag lets the next bind and onViewRecycled find and cancel this
                        // timer.
                        holder.getConvertView().setTag(timer);
                        timer.start();
                        if (mCountDownTimerMap == null) {
                            mCountDownTimerMap = new SparseArray<>();
                        }
                        // Keeps at most one timer per row view so onDestroy can cancel whatever is
                        // still running.
                        mCountDownTimerMap.put(holder.getConvertView().hashCode(), timer);
                        //支付
                        RxUtil.setOnClickListener(holder.getView(R.id.pay_tv), (v) -> {
                            //就诊人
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
                //跳转挂号单
                RxUtil.setOnClickListener(holder.getView(R.id.appoint_guahao_dan), (v) -> {
                    // This button always passes a fixed pay status string along with the order
                    // number.
                    ARouter.getInstance().build("/sign/GhdActivity")
                            .withString("hisOrderNumber", recordVo.hisOrderNumber)
                            .withString("payStatusStr", "已支付")
                            .navigation();
                });
                //跳转预约详情/挂号单
                RxUtil.setOnClickListener(holder.getConvertView(), (v) -> {
                    // A whole-row tap opens the same screen as the button when showGuaHaoDan is
                    // true; otherwise it opens the detail screen with the full record parcelled.
                    if (recordVo.showGuaHaoDan()) {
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
                //取消预约
                RxUtil.setOnClickListener(holder.getView(R.id.cancel_appoint_tv), (v) -> {
                    // The cancel screen receives the whole record and the mode flag.
                    ARouter.getInstance().build("/appoint/CancelAppointActivity")
                            .withParcelable("appointRecordVo", recordVo)
                            .withBoolean("isCloud", mIsCloud)
                            .navigation();
                });
                //再次预约
                RxUtil.setOnClickListener(holder.getView(R.id.appoint_again_tv), (v) -> {
                    // The area object carries only the hospital code, with doctor and department
                    // codes passed as separate extras.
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
                RxUtil.setOnClickListener(holder.getView(R.id.evaluate_rtv), (v) -> {
                    // The helper is built on the first evaluate tap and reused for later rows.
                    if (mEvaluateTemplateHelper == null) {
                        mEvaluateTemplateHelper = new EvaluateTemplateHelper();
                    }
                    mEvaluateTemplateHelper.getEvaluateTemplate(mActivity, recordVo.hisOrderNumber, recordVo.doctorCode, recordVo.doctorName);
                });

            }

            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                super.onViewRecycled(holder);
                // Uses the same condition as convert, so a timer leaving the screen is cancelled
                // only in the modes that create one.
                if (mIsCloud || appointNeedToPay(BaseVariable.keyConfigMap.get("OA_pay_type"))) {
                    //需要缴费的预约
                    CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }
        };
        mAdapter = new LoadMoreWrapper<>(adapter);
        mAdapter.setOnLoadMoreListener(this);
        // Load-more stays off until a refresh runs, because onRefresh enables it before the first
        // fetch.
        mAdapter.disable();

        SwipeRefreshLayout swipeRefreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // The swipe gesture is bound to the same listener used for the initial load.
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);

        // The loading, empty and error states overlay the swipe layout; restore in getData brings
        // the list back.
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    private boolean appointNeedToPay(SystemConfigVo configVo) {
        // True only when parameterValue is exactly "1".
        return configVo.parameterValue.equals("1");
    }

    @Override
    protected void lazyLoad() {
        // Skips until the view is built, and after any load has finished, since onFinish sets
        // mIsDataLoaded.
        if (!mIsViewPrepared || mIsDataLoaded) {
            return;
        }
        initData();
    }

    public void initData() {
        // Shows the loading state, then runs the same page-1 reset as a swipe.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances to the next page before fetching; getData appends because the page is no longer
        // 1.
        mPageNum += 1;
        getData();
    }

    private void getData() {
        // Sent as JSON with the logged-in user's hospital code; queryType and visitStatus are
        // fixed at 1.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listAppointmentWait")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())//医院编码
                .addParameter("queryType", 1)//查询类型
                .addParameter("visitStatus", 1)//就诊状态
                .addParameter("outpatientType", mIsCloud ? 2 : 1)// 就诊类型：1-就诊卡 2-云诊
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)

                .onSuccess((msg, data, extra) -> {
                    // On page 1 the list is cleared before parsing, so an empty response leaves no
                    // stale rows behind the empty view.
                    if (mPageNum == 1) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mLoadViewHelper.restore();
                    List<AppointRecordVo> list = JSON.parseArray(data, AppointRecordVo.class);
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        //本地当前时间
                        long currentTime = System.currentTimeMillis();
                        // Each newly loaded record gets this stamp, and convert() measures elapsed
                        // payment time from it.
                        for (AppointRecordVo vo : list) {
                            // Every record in the new page shares one stamp, so all of their
                            // countdowns start from the same moment.
                            vo.localCurrentTime = currentTime;
                        }
                        mAdapter.notifyDataSetChanged();
                        // Example: 37 records is less than 100, so paging stops. Exactly 100 keeps
                        // paging on, and an empty next page ends it in the else branch.
                        if (list.size() < PAGE_SIZE) {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }
                    } else {
                        // An empty page 1 shows the empty view with a refresh retry; an empty
                        // later page means the end was reached.
                        if (mPageNum == 1) {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // The error view's retry reruns initData, which starts again from page 1.
                    mLoadViewHelper.showError(v -> initData());
                })
                .onFinish(() -> {
                    mLoadViewHelper.stopRefreshing();
                    // Runs after success or failure alike, so lazyLoad will not retry on its own
                    // after a failed first load.
                    mIsDataLoaded = true;
                })
                .post(this);

    }

    public void refreshData() {
        // Public hook for callers to reload from page 1.
        mOnRefreshListener.onRefresh();
    }

    private void clearAllTimers() {
        if (mCountDownTimerMap == null) {
            return;
        }
        // Cancels every timer recorded in the map; the entries themselves are kept.
        final int count = mCountDownTimerMap.size();
        for (int i = 0; i < count; i++) {
            CountDownTimer countDownTimer = mCountDownTimerMap.get(mCountDownTimerMap.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending ticks from updating row views after the fragment is
        // destroyed.
        clearAllTimers();
    }
}
