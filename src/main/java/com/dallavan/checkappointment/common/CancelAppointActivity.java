/*
 * Shows the appointment passed in the appointmentItem extra and, when cancel_tv is tapped, posts a
 * cancelAppointment request keyed by hospital code and appointmentRecordId. On success it toasts,
 * posts GoToAppointmentEvent.OUTPATIENT on EventBus and closes. On failure it toasts the error and
 * stays open. showAppointment has package access, so PrepareReAppointActivity can render the same
 * three lines into its own layout.
 */
package com.dallavan.checkappointment.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.activity.BaseActivity;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.DateUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消预约：显示所选预约（extra appointmentItem），确认后取消并通知列表刷新
 */
public class CancelAppointActivity extends BaseActivity {
    /**
     * Set once in initData and read by cancelAppointment for the record id.
     */
    private PatientAppointmentVo mAppointmentVo;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.checkappoint_activity_cancel;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("取消预约");
        mAppointmentVo = showAppointment(this);
        findViewById(R.id.cancel_tv).setOnClickListener(v -> cancelAppointment());
    }

    /**
     * 显示extra appointmentItem里的预约：项目、时间、地点（变更预约页同样用）
     */
    static PatientAppointmentVo showAppointment(Activity activity) {
        // The extra must be a non-null PatientAppointmentVo, and the calling activity's layout
        // must contain the three TextViews filled below.
        PatientAppointmentVo appointmentVo = (PatientAppointmentVo) activity.getIntent().getSerializableExtra("appointmentItem");
        ((TextView) activity.findViewById(R.id.appointment_item_tv)).setText(Html.fromHtml(String.format(activity.getString(R.string.appointment_item),
                appointmentVo.getCheckItemName())));
        ((TextView) activity.findViewById(R.id.appointment_time_tv)).setText(Html.fromHtml(String.format(activity.getString(R.string.appointment_time),
                DateUtil.getYMDHM(appointmentVo.getCheckStartTime()) + "-" + DateUtil.getHM(appointmentVo.getCheckEndTime()))));
        ((TextView) activity.findViewById(R.id.check_address_tv)).setText(Html.fromHtml(String.format(activity.getString(R.string.check_address),
                appointmentVo.getCheckAddress())));
        return appointmentVo;
    }

    private void cancelAppointment() {
        // HWLYY users call the REST path directly. Every other user type posts to the shared
        // *.jsonRequest endpoint, where the X-Service-Id and X-Service-Method headers name the
        // service and method.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "cancelAppointment")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/cancelAppointment" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", mAppointmentVo.getAppointmentRecordId())
                .post(new ResultConverter<Object>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>() {
                    // The event is posted before finish so the appointment list can refresh
                    // itself. The rebook screen posts the same event.
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtil.showShort("取消预约成功");
                        EventBus.getDefault().post(GoToAppointmentEvent.OUTPATIENT);
                        finish();
                    }

                    // The message comes from the ApiException. The screen stays open, so the user
                    // can tap cancel again.
                    @Override
                    public void onError(ApiException exception) {
                        ToastUtil.showShort(exception.getMessage());
                    }
                });
    }
}
