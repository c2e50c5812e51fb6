/*
 * Loads the bookable numbers for one doctor's half-day schedule and routes the patient to the next
 * appointment step. Subclasses call getNumber with a schedule, doctor, department and date. On a
 * non-empty result it opens SelectHalfDayNumDialog. Picking a number forwards the hospital area,
 * doctor, date, time flag and chosen NumberVo. Cloud visits go to the disease-description screen
 * and others go straight to confirmation. onCreate must run first, because getNumber reads
 * mHospAreaVo and mIsCloud, which it fills from the launching intent.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.helper.SelectHalfDayNumDialog;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.SchedulesVo;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

public abstract class BaseAllDayNumActivity extends BaseActivity {
    /**
     * 网络任务
     */
    protected NetworkTask mNetworkTask;
    /**
     * 查询号源任务
     */
    protected NetworkTask mQueryNumTask;
    /**
     * 是否为云预约
     */
    protected boolean mIsCloud;
    /**
     * 院区数据
     */
    protected HospAreaVo mHospAreaVo;
    /**
     * 被选中的日期
     */
    protected String mSelectDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
        // A missing extra means a regular visit: the query sends outpatient type 1 and the chosen
        // number leads straight to AppointConfirmActivity.
        mIsCloud = getIntent().getBooleanExtra("isCloud", false);
        mHospAreaVo = getIntent().getParcelableExtra("hospAreaVo");
    }

    /**
     * 获取号源列表
     */
    protected void getNumber(SchedulesVo vo, DocVo doc, DeptVo dept, String date) {
        // Cancelling the loading dialog cancels the in-flight number query.
        showLoadingDialog(() -> {
            mQueryNumTask.cancel();
        });
        // The task is built on the first call and the same instance is reused for every later
        // query.
        if (mQueryNumTask == null) {
            mQueryNumTask = new NetworkTask();
        }
        mQueryNumTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listNumber")
                .addParameter("hospitalCode", mHospAreaVo.code)
                .addParameter("departmentCode", dept.departmentCode)
                .addParameter("doctorCode", doc.doctorCode)
                .addParameter("scheduleDate", date)
                .addParameter("doctorType", doc.doctorType)
                .addParameter("timeFlag", vo.timeFlag)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)
                .onSuccess((msg, data, extra) -> {
                    List<NumberVo> numList = JSON.parseArray(data, NumberVo.class);
                    // Both a null parse result and an empty array end in the "no numbers" toast
                    // instead of an empty dialog.
                    if ((numList != null) && (numList.size() > 0)) {
                        showSelectHalfDayNumDialog(vo, date, doc, numList);
                    } else {
                        ToastUtil.showShort("暂无号源");
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 显示选择时间段dialog
     */
    private void showSelectHalfDayNumDialog(SchedulesVo vo, String date, DocVo doc, List<NumberVo> numList) {
        new SelectHalfDayNumDialog(mContext)
                .setDeptName(doc.departmentName)
                .setRegFee(doc.regFee)
                .setDate(date)
                .setNumberList(numList)
                .setOnDialogItemClickListener((list, position) -> {
                    // Assigns into the DocVo passed to getNumber, so the schedule's address stays
                    // on that object and travels in the "docVo" extra.
                    if (TextUtils.isEmpty(doc.visitAddress)) {//医生数据没有门诊地址，取排班数据的门诊地址
                        doc.visitAddress = vo.visitAddress;
                    }
                    // The extra keys here are the names DiseaseDescribeActivity's injected fields
                    // read, so renaming one side breaks the hand-off.
                    ARouter.getInstance()
                            .build(mIsCloud ? "/appoint/DiseaseDescribeActivity" : "/appoint/AppointConfirmActivity")
                            .withBoolean("isCloud", mIsCloud)
                            .withParcelable("hospAreaVo", mHospAreaVo)
                            .withParcelable("docVo", doc)
                            .withString("selectDate", date)
                            .withInt("timeFlag", vo.timeFlag)
                            .withParcelable("numberVo", list.get(position))
                            .navigation();
                })
                .create()
                .show();
    }
}
