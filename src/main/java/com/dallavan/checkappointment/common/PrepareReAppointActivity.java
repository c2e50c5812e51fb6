/*
 * Renders the chosen appointment with CancelAppointActivity.showAppointment, fetches the
 * alternative time slots for it and lists them. Tapping a slot posts reAppointment with that
 * slot's start time. Both requests are built by newRequest, which fixes the service headers, the
 * URL choice, the hospital code and the appointmentRecordId. A successful rebooking posts
 * GoToAppointmentEvent.OUTPATIENT and closes the screen.
 */
package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.AppointTimeVo;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.activity.BaseActivity;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.DateUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 变更预约：显示所选预约（extra appointmentItem）及该检查可选的时段，选一个时段改约并通知列表刷新
 */
public class PrepareReAppointActivity extends BaseActivity {
    private PatientAppointmentVo mAppointmentVo;
    /**
     * The adapter holds this same list, so updates must clear and refill it rather than assign a
     * new list.
     */
    private final List<AppointTimeVo> mTimeList = new ArrayList<>();
    private CommonAdapter<AppointTimeVo> mAdapter;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.checkappoint_activity_reappoint;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("变更预约");
        // This must run before queryAppointTime, because newRequest reads mAppointmentVo.
        mAppointmentVo = CancelAppointActivity.showAppointment(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new CommonAdapter<AppointTimeVo>(this, R.layout.checkappoint_item_time, mTimeList) {
            @Override
            protected void convert(ViewHolder holder, AppointTimeVo timeVo, int position) {
                // The start goes through DateUtil.getYMDHM and the end through getHM, joined by a
                // hyphen. The click listener captures that row's timeVo.
                holder.setText(R.id.time_tv, DateUtil.getYMDHM(timeVo.getCheckStartTime()) + "-" + DateUtil.getHM(timeVo.getCheckEndTime()))
                        .setOnClickListener(R.id.time_tv, v -> reAppoint(timeVo));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        queryAppointTime();
    }

    /**
     * The path is used only for HWLYY users. Others go to *.jsonRequest and are routed by the two
     * headers. Callers add their own extra params before post.
     */
    private HttpEnginer newRequest(String method, String path) {
        return HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", method)
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? path : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", mAppointmentVo.getAppointmentRecordId());
    }

    /**
     * 该检查可改约的时段
     */
    private void queryAppointTime() {
        newRequest("queryAppointmentTime", "auth/checkAppointment/getAppointmentTime")
                .post(new ResultConverter<List<AppointTimeVo>>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<List<AppointTimeVo>>() {
                    @Override
                    protected void onSuccess(List<AppointTimeVo> list) {
                        // A null list is treated like an empty one. empty_tv is shown exactly when
                        // no slots remain.
                        mTimeList.clear();
                        if (list != null) {
                            mTimeList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                        findViewById(R.id.empty_tv).setVisibility(mTimeList.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // Failures only toast, and the list keeps whatever it showed before.
                        ToastUtil.showShort(exception.getMessage());
                    }
                });
    }

    /**
     * 改约到所选时段
     */
    private void reAppoint(AppointTimeVo timeVo) {
        // Only the start time is sent. The slot's end time stays on the client.
        newRequest("reAppointment", "auth/checkAppointment/reAppointment")
                .addParam("checkStartTime", timeVo.getCheckStartTime())
                .post(new ResultConverter<Object>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        // Posts the refresh event and then finishes, leaving the previous screen
                        // to reload.
                        ToastUtil.showShort("变更预约成功");
                        EventBus.getDefault().post(GoToAppointmentEvent.OUTPATIENT);
                        finish();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        ToastUtil.showShort(exception.getMessage());
                    }
                });
    }
}
