/*
 * Shows one doctor's home page: name, level, department, avatar, specialties and résumé, plus a
 * horizontal row of dates with morning and afternoon booking slots. When mIsCloud is set, it also
 * shows visit count, score, evaluation tags and up to two evaluations. The doctor either arrives
 * ready in the intent, or is found by querying schedule dates, then the department's doctors, and
 * picking the one whose code equals mDocCode. handleData then copies that doctor's schedules onto
 * matching DateVo items on a worker thread and refreshes the adapter. Tapping a slot that has
 * numbers calls the inherited getNumber, and an appointment-success event closes the page.
 */
package com.dallavan.appoint.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.helper.LoadDocHeaderHelper;
import com.dallavan.appoint.helper.QueryDocsHelper;
import com.dallavan.appoint.helper.QueryScheduleDateHelper;
import com.dallavan.appoint.model.DateVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.BarUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.SchedulesVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.evaluate.adapter.EvaluateAdapter;
import com.dallavan.evaluate.model.EvaluateLabVo;
import com.dallavan.evaluate.model.EvaluateVo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生主页
 */

@Route(path = "/appoint/DocHomeActivity")
public class DocHomeActivity extends BaseAllDayNumActivity {

    /**
     * These fields are package-visible because the generated injector assigns them directly from
     * extras keyed "docVo", "docCode", "depCode" and "deptVo".
     */
    @Autowired(name = "docVo")
    DocVo mDocVo;//医生数据

    @Autowired(name = "docCode")
    String mDocCode;

    /**
     * Either the doctor and date list come in the intent, or mDocCode and mDeptCode must both be
     * non-empty so initData can look them up.
     */
    @Autowired(name = "depCode")
    String mDeptCode;

    @Autowired(name = "deptVo")
    DeptVo mDeptVo;//科室数据

    private TextView mDocTv, mDocLevelTv, mDeptTv;//头像界面医生，等级，科室
    private TextView mBarDocTv, mBarDocLevelTv, mBarDeptTv;//悬浮栏医生，等级，科室

    private TextView mGoodAtTv, mIntroductionTv;//擅长，简介

    private TextView mJzlTv, mScoreTv;//接诊量，综合评分

    private FlowLayout mEvaluateLabLayout;//评价标签
    private TextView mMoreEvaluateTv;//更多评价

    private CommonAdapter<DateVo> mAdapter;//排班适配器

    private List<EvaluateVo> mEvaluateList = new ArrayList<>();//评价列表
    private EvaluateAdapter mEvaluateAdapter;//评价适配器

    private ArrayList<DateVo> mDateList = new ArrayList<>();//日期数据
    /**
     * Filled by handleData with each schedule date that has numbers, and kept free of duplicates
     * by the contains check.
     */
    private List<String> mHasNumDateList = new ArrayList<>();//有号源的日期列表

    /**
     * Order matters: initView finds the text views that setClick attaches listeners to, and
     * inflates the cloud stubs that setData and the evaluation callbacks write into.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_doc_home);
        initView();
        setClick();
        initData();
        if (mIsCloud) {
            getEvaluateData();
        }
    }

    private void initView() {
        ToolbarUtil.setImmerse(this);
        findViewById(R.id.bar_layout).setPadding(0, BarUtil.getStatusBarHeight(), 0, 0);
        mDocTv = findViewById(R.id.doc_tv);
        mDocLevelTv = findViewById(R.id.level_tv);
        mDeptTv = findViewById(R.id.dept_tv);
        mBarDocTv = findViewById(R.id.bar_doc_tv);
        mBarDocLevelTv = findViewById(R.id.bar_level_tv);
        mBarDeptTv = findViewById(R.id.bar_dept_tv);
        mGoodAtTv = findViewById(R.id.good_at_tv);
        mIntroductionTv = findViewById(R.id.introduction_tv);
        initAdapter();
        // The score and evaluation sections exist only as ViewStubs and are inflated here when
        // mIsCloud. Otherwise mJzlTv, mScoreTv, mEvaluateLabLayout and mEvaluateAdapter stay null,
        // which is why each use of them is guarded by the same flag.
        if (mIsCloud) {
            ViewStub scoreViewStub = findViewById(R.id.score_view_stub);
            scoreViewStub.inflate();
            mJzlTv = findViewById(R.id.jzl_tv);
            mScoreTv = findViewById(R.id.score_tv);
            ViewStub evaluateViewStub = findViewById(R.id.evaluate_view_stub);
            evaluateViewStub.inflate();
            mEvaluateLabLayout = findViewById(R.id.flow_layout);
            RecyclerView evaluateRv = findViewById(R.id.evaluate_rv);
            mMoreEvaluateTv = findViewById(R.id.more_evaluate_tv);
            //查看更多评价
            RxUtil.setOnClickListener(mMoreEvaluateTv, v -> {
                // mDocVo may still be null while the doctor query runs, so the code passed in the
                // intent stands in for the doctor's own code.
                ARouter.getInstance()
                        .build("/evaluate/MoreEvaluateActivity")
                        .withString("doctorCode", mDocVo == null ? mDocCode : mDocVo.doctorCode)
                        .navigation();
            });
            mEvaluateAdapter = new EvaluateAdapter(mContext, R.layout.evaluate_item_doc_home, mEvaluateList);
            evaluateRv.setLayoutManager(new LinearLayoutManager(mContext));
            evaluateRv.setAdapter(mEvaluateAdapter);
            //禁止评论可以滚动
            evaluateRv.setNestedScrollingEnabled(false);
        }
        // This applies only when the doctor came in the intent; otherwise setData runs once
        // queryDocsSuccess finds the doctor.
        if (mDocVo != null) {
            setData();
        }
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<DateVo>(mContext, R.layout.appoint_item_appoint_doc_home, mDateList) {

            @Override
            protected void convert(ViewHolder holder, DateVo dateVo, int position) {
                holder.setText(R.id.week_tv, dateVo.weekOfDay);
                holder.setText(R.id.date_tv, dateVo.getMonthDay());
                TextView morningTv = holder.getView(R.id.morning_tv);
                TextView afternoonTv = holder.getView(R.id.afternoon_tv);
                View morningView = holder.getView(R.id.morning_view);
                View afternoonView = holder.getView(R.id.afternoon_view);
                LinearLayout itemView = holder.getView(R.id.item_layout);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Sizes each column so about eight fit across after a 41dp allowance, using
                // integer division. For example, a 1080 px screen with dp_41 at 123 px gives (1080
                // - 123) / 8 = 119 px.
                params.width = (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_41)) / 8;
                itemView.setLayoutParams(params);
                //上午
                SchedulesVo morningScheduleVo = dateVo.morningSchedules;
                // A half-day with no schedule gets blank text and a hidden marker, set explicitly
                // because the holder's views are recycled from other dates.
                if (morningScheduleVo != null) {
                    morningTv.setText(morningScheduleVo.getStatusStr());
                    if (morningScheduleVo.hasNum()) {//有号
                        morningTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
                        morningView.setVisibility(View.VISIBLE);
                    } else {//无号
                        morningTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
                        morningView.setVisibility(View.GONE);
                    }
                } else {
                    morningTv.setText("");
                    morningView.setVisibility(View.GONE);
                }
                //上午点击事件
                RxUtil.setOnClickListener(morningTv, v -> {
                    // Only slots that exist and still have numbers react. When no DeptVo came in
                    // the intent, one is built once from mDeptCode and reused on later taps.
                    if (morningScheduleVo != null && morningScheduleVo.hasNum()) {
                        if (mDeptVo == null) {
                            mDeptVo = new DeptVo();
                            mDeptVo.departmentCode = mDeptCode;
                        }
                        getNumber(morningScheduleVo, mDocVo, mDeptVo, dateVo.date);
                    }
                });

                //下午
                SchedulesVo afterNoonScheduleVo = dateVo.afternoonSchedules;
                if (afterNoonScheduleVo != null) {
                    afternoonTv.setText(afterNoonScheduleVo.getStatusStr());
                    if (afterNoonScheduleVo.hasNum()) {//有号
                        afternoonTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
                        afternoonView.setVisibility(View.VISIBLE);
                    } else {
                        afternoonTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
                        afternoonView.setVisibility(View.GONE);
                    }
                } else {
                    afternoonTv.setText("");
                    afternoonView.setVisibility(View.GONE);
                }
                //下午点击事件
                RxUtil.setOnClickListener(afternoonTv, v -> {
                    if (afterNoonScheduleVo != null && afterNoonScheduleVo.hasNum()) {
                        if (mDeptVo == null) {
                            mDeptVo = new DeptVo();
                            mDeptVo.departmentCode = mDeptCode;
                        }
                        getNumber(afterNoonScheduleVo, mDocVo, mDeptVo, dateVo.date);
                    }
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void setClick() {
        //返回事件
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        //擅长 更多
        RxUtil.setOnClickListener(mGoodAtTv, v -> {
            if (mDocVo != null && !TextUtils.isEmpty(mDocVo.doctorGoodAt)) {
                jumpToDocInfo("擅长", mDocVo.doctorGoodAt);
            }
        });
        //简介 更多
        RxUtil.setOnClickListener(mIntroductionTv, v -> {
            if (mDocVo != null && !TextUtils.isEmpty(mDocVo.doctorResume)) {
                jumpToDocInfo("简介", mDocVo.doctorResume);
            }
        });
        // View.setOnScrollChangeListener needs API 23, so older devices keep the card fully
        // visible with no cross-fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setNestScrollListener();
        }
    }

    private void jumpToDocInfo(String title, String content) {
        //到医生信息页面
        ARouter.getInstance()
                .build("/appoint/DocInfoActivity")
                .withString("title", title)
                .withString("content", content)
                .navigation();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setNestScrollListener() {
        LinearLayout docLayout = findViewById(R.id.doc_layout);
        CardView cardView = findViewById(R.id.card_view);
        // The fade distance is the card's layout-param height in pixels, so the card needs a fixed
        // height in the layout.
        float height = cardView.getLayoutParams().height;
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float alpha;
                if (scrollY <= height) {
                    // Cross-fades the card out and the floating bar's doctor layout in. With
                    // height 200 and scrollY 50, the card's alpha is 0.75 and the bar's is 0.25;
                    // from scrollY 200 on, the card is hidden and the bar fully shown.
                    alpha = 1.0f - scrollY / (height);
                } else {
                    alpha = 0;
                }
                cardView.setAlpha(alpha);
                docLayout.setAlpha(1.0f - alpha);
            }
        });
    }

    /**
     * Requires a non-null mDocVo. It fills the card and the floating bar with the same name,
     * level, department and avatar so the cross-fade swaps identical content, and hides both level
     * views when the level is empty.
     */
    private void setData() {
        mDocTv.setText(mDocVo.doctorName);
        mDocLevelTv.setText(mDocVo.doctorLevel);
        mDocLevelTv.setVisibility(TextUtils.isEmpty(mDocVo.doctorLevel) ? View.GONE : View.VISIBLE);
        mDeptTv.setText(mDocVo.departmentName);
        mBarDocTv.setText(mDocVo.doctorName);
        mBarDocLevelTv.setText(mDocVo.doctorLevel);
        mBarDocLevelTv.setVisibility(TextUtils.isEmpty(mDocVo.doctorLevel) ? View.GONE : View.VISIBLE);
        mBarDeptTv.setText(mDocVo.departmentName);
        mGoodAtTv.setText(mDocVo.doctorGoodAt);
        mIntroductionTv.setText(mDocVo.doctorResume);
        LoadDocHeaderHelper.loadHeader(mContext, mDocVo.doctorCode, findViewById(R.id.doc_header_iv));
        LoadDocHeaderHelper.loadHeader(mContext, mDocVo.doctorCode, findViewById(R.id.bar_doc_header_iv));
        if (mIsCloud) {
            mJzlTv.setText(String.valueOf(mDocVo.visitingVolume));
            mScoreTv.setText(getScore(mDocVo.score));
        }
    }

    /**
     * Uses the default locale and at most one decimal, so 4.56 becomes "4.6" and 5.0 becomes "5".
     */
    private String getScore(double score) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(1);
        return numberFormat.format(score);
    }

    private void initData() {
        // Both codes present means the page was opened by codes alone and must look everything up.
        // Otherwise the doctor is expected in mDocVo and the dates in the "dateList" extra.
        if (!TextUtils.isEmpty(mDocCode) && !TextUtils.isEmpty(mDeptCode)) {
            queryDateList();
        } else {
            ArrayList<DateVo> dateList = getIntent().getParcelableArrayListExtra("dateList");
            handleData(dateList);
        }
    }

    private void queryDateList() {
        // Cancelling the dialog cancels both helper singletons, since either query may be in
        // flight.
        showLoadingDialog("排班信息查询中...", () -> {
            QueryScheduleDateHelper.getInstance().cancel();
            QueryDocsHelper.getInstance().cancel();
        });
        // First step of the chain fetches schedule dates for mHospAreaVo. On success the dialog
        // stays up and queryScheduleDocs continues; an empty or failed result ends the chain and
        // dismisses the dialog.
        QueryScheduleDateHelper.getInstance()
                .setHospAreaVo(mHospAreaVo)
                .setOnQuerySuccessListener(list -> {
                    queryScheduleDocs(list);
                }).setOnQueryEmptyListener(() -> {
            ToastUtil.showLong("排班日期查询失败");
            dismissLoadingDialog();
        }).setOnQueryFailListener(errorMsg -> {
            ToastUtil.showLong(errorMsg);
            dismissLoadingDialog();
        }).queryScheduleDate(this);

    }

    /**
     * Second step fetches the department's doctors, and its finish listener dismisses the loading
     * dialog whatever the outcome.
     */
    private void queryScheduleDocs(List<DateVo> dateList) {
        QueryDocsHelper.getInstance()
                .setHospAreaVo(mHospAreaVo)
                .setOnQuerySuccessListener(docList -> {
                    queryDocsSuccess(dateList, docList);
                }).setOnQueryFailListener(() -> {
            ToastUtil.showLong("查询失败");
        }).setOnQueryFinishListener(this::dismissLoadingDialog)
                .queryDocs(this, mDeptCode, mIsCloud);
    }

    /**
     * Takes the first doctor whose code equals mDocCode. If none matches, no doctor data is shown
     * and the date row stays empty.
     */
    private void queryDocsSuccess(List<DateVo> dateList, List<DocVo> docList) {
        for (DocVo tempVo : docList) {
            if (tempVo.doctorCode.equals(mDocCode)) {
                mDocVo = tempVo;
                setData();
                handleData((ArrayList<DateVo>) dateList);
                break;
            }
        }
    }

    private void handleData(ArrayList<DateVo> dateList) {
        // Appends rather than replaces. With no dates, or a doctor without schedules, it returns
        // before showing the dialog or refreshing the adapter.
        mDateList.addAll(dateList);
        if (mDateList.size() == 0) {
            return;
        }
        List<SchedulesVo> scheduleList = mDocVo.listSchedule;
        if (scheduleList == null || scheduleList.size() == 0) {
            return;
        }
        showLoadingDialog();
        // Matching runs on a plain thread; only the dialog dismissal and adapter refresh return to
        // the UI thread through runOnUiThread.
        new Thread(() -> {
            //匹配上班状态
            for (SchedulesVo schedulesVo : scheduleList) {
                //记录有号的日期
                if (schedulesVo.hasNum()) {
                    if (!mHasNumDateList.contains(schedulesVo.scheduleDate))
                        mHasNumDateList.add(schedulesVo.scheduleDate);
                }
                for (DateVo dateVo : mDateList) {
                    // Compares only the first ten characters of both date strings, so a date-time
                    // and a plain date match when their day part agrees. Each string must be at
                    // least ten characters long or substring throws.
                    if (!TextUtils.isEmpty(schedulesVo.scheduleDate) && !TextUtils.isEmpty(dateVo.date) && schedulesVo.scheduleDate.substring(0, 10).equals(dateVo.date.substring(0, 10))) {
                        // timeFlag 1 fills the morning slot and 2 the afternoon slot. Any other
                        // value is ignored, but the break still stops the search at the first
                        // matching date.
                        if (schedulesVo.timeFlag == 1) {
                            dateVo.morningSchedules = schedulesVo;
                        } else if (schedulesVo.timeFlag == 2) {
                            dateVo.afternoonSchedules = schedulesVo;
                        }
                        break;
                    }
                }
            }
            runOnUiThread(() -> {
                dismissLoadingDialog();
                //通知刷新
                mAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Called only when mIsCloud, since both requests write into views inflated from the cloud
     * stubs.
     */
    private void getEvaluateData() {
        getEvaluateLabList();
        getEvaluateList();
    }

    private void getEvaluateLabList() {
        new NetworkTask()
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/evaluation/queryPatientEvaluateLabelList")
                .addParameter("templateIdArr", "2")
                .addParameter("doctorCode", mDocVo == null ? mDocCode : mDocVo.doctorCode)
                .onSuccess((msg, data, extra) -> {
                    // A null or empty list leaves the flow layout unchanged.
                    List<EvaluateLabVo> labList = JSON.parseArray(data, EvaluateLabVo.class);
                    if (labList == null || labList.size() == 0) return;
                    addEvaluateLabs(labList);
                })
                .post(this);
    }

    private void addEvaluateLabs(List<EvaluateLabVo> labList) {
        // Builds one rounded tag per label, 24dp high, with side margins and padding so the flow
        // layout wraps the tags into rows.
        int n = labList.size();
        for (int i = 0; i < n; i++) {
            RoundTextView rtv = new RoundTextView(mContext);
            rtv.setText(labList.get(i).getTitleCount());
            rtv.setTextSize(12);
            rtv.setTextColor(ContextCompat.getColor(mContext, R.color.appoint_evaluate_tag_text_color));
            rtv.getDelegate().
                    setBackgroundColor(ContextCompat.getColor(mContext, R.color.appoint_evaluate_tag_bg_color));
            rtv.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_12));
            rtv.setGravity(Gravity.CENTER);
            rtv.setPadding(ResUtil.getDp(R.dimen.dp_10), 0, ResUtil.getDp(R.dimen.dp_10), 0);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_24));
            params.setMargins(0, ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_10), ResUtil.getDp(R.dimen.dp_5));
            rtv.setLayoutParams(params);
            mEvaluateLabLayout.addView(rtv);
        }
    }

    private void getEvaluateList() {
        // Requests only the first page of ten. The page shows at most two of them, and the more
        // link opens the full list.
        new NetworkTask()
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/evaluation/queryPatientEvaluateDetailsList")
                .addParameter("templateIdArr", "2")
                .addParameter("doctorCode", mDocVo == null ? mDocCode : mDocVo.doctorCode)
                .addParameter("pageNo", 1)
                .addParameter("pageSize", 10)
                .onSuccess((msg, data, extra) -> {
                    List<EvaluateVo> evaluateList = JSON.parseArray(data, EvaluateVo.class);
                    if (evaluateList == null || evaluateList.size() == 0) return;
                    mEvaluateList.clear();
                    // For example, ten results show the first two and reveal the more link. One or
                    // two results are all shown, and the link keeps its layout visibility.
                    if (evaluateList.size() > 2) {
                        mMoreEvaluateTv.setVisibility(View.VISIBLE);
                        mEvaluateList.addAll(evaluateList.subList(0, 2));
                    } else {
                        mEvaluateList.addAll(evaluateList);
                    }
                    mEvaluateAdapter.notifyDataSetChanged();
                })
                .post(this);
    }

    @Override
    public void onEventBus(Event event) {
        // Other actions are ignored.
        if ("AppointSuccessEvent".equals(event.action)) {//预约成功，退出此页面
            finish();
        }
    }

}
