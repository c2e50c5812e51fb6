/*
 * Loads the current patient's inpatient check appointments with one getCheckAppointmentItem
 * request and lists them. Each row shows item, time and address using the same format strings as
 * CancelAppointActivity.showAppointment. Results replace the list in place, and empty_tv shows
 * when nothing comes back. Rows have no click handling here.
 */
package com.dallavan.checkappointment.inpatients.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;

import com.dallavan.checkappointment.R;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 住院检查预约：当前就诊人已预约的住院检查
 */
public class InPatientAppointActivity extends BaseActivity {
    /**
     * Shared by reference with mAdapter, so it is refilled with clear and addAll instead of being
     * replaced.
     */
    private final List<PatientAppointmentVo> mList = new ArrayList<>();
    private CommonAdapter<PatientAppointmentVo> mAdapter;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.checkappoint_activity_inpatients;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("住院检查预约");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new CommonAdapter<PatientAppointmentVo>(this, R.layout.checkappoint_item_inpatient, mList) {
            @Override
            protected void convert(ViewHolder holder, PatientAppointmentVo vo, int position) {
                // Each value is substituted into its string resource with String.format and then
                // rendered with Html.fromHtml. The time is the start via getYMDHM, a hyphen, and
                // the end via getHM.
                holder.setText(R.id.appointment_item_tv, Html.fromHtml(String.format(getString(R.string.appointment_item), vo.getCheckItemName())))
                        .setText(R.id.appointment_time_tv, Html.fromHtml(String.format(getString(R.string.appointment_time),
                                DateUtil.getYMDHM(vo.getCheckStartTime()) + "-" + DateUtil.getHM(vo.getCheckEndTime()))))
                        .setText(R.id.check_address_tv, Html.fromHtml(String.format(getString(R.string.check_address), vo.getCheckAddress())));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        // The patient's card type and number come from CheckAppointConfig.getPatientInfoVo(),
        // which must be non-null when this screen opens. patientType 2 is the inpatient value
        // listed in Const.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getCheckAppointmentItem")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getCheckAppointmentItem" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("patientType", 2)
                .addParam("patientIdentityCardType", CheckAppointConfig.getPatientInfoVo().getPatientIdCardType())
                .addParam("patientIdentityCardNumber", CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber())
                .addParam("appointmentSign", 1)
                .post(new ResultConverter<List<PatientAppointmentVo>>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<List<PatientAppointmentVo>>() {
                    @Override
                    protected void onSuccess(List<PatientAppointmentVo> list) {
                        // A null list counts as empty, so the empty view still appears.
                        mList.clear();
                        if (list != null) {
                            mList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                        setVisible(R.id.empty_tv, mList.isEmpty());
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // Errors only toast, and the list and empty view keep their previous
                        // state.
                        ToastUtil.showShort(exception.getMessage());
                    }
                });
    }

    /**
     * Shows the view for true and removes it from layout with GONE for false.
     */
    private void setVisible(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
