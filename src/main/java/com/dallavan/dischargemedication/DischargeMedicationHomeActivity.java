/*
 * Screen that loads and lists discharge medication records for one patient at one organization.
 * Organization and patient live in the shared DisChargeMedicationConfig. They are filled at start
 * or through host callbacks from the toolbar selector and the patient picker, and each path sets
 * its flag and then calls loadData. loadData posts only when both flags are set, and it refills
 * one list behind an adapter of expandable groups, each with its own nested medication list. Empty
 * and error results switch views through LoadViewHelper, and onDestroy tells the host that the
 * module closed.
 */
package com.dallavan.dischargemedication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.dischargemedication.callback.organization.SelectOrganizationCallback;
import com.dallavan.dischargemedication.callback.patient.SelectPatientCallback;
import com.dallavan.dischargemedication.model.DischargeMedicationChildVo;
import com.dallavan.dischargemedication.model.DischargeMedicationGroupVo;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.dallavan.dmbaselib.http.HttpEnginer;
import com.dallavan.dmbaselib.http.exception.ApiException;
import com.dallavan.dmbaselib.utils.RxUtil;
import com.dallavan.dmcommon.activity.BaseActivity;
import com.dallavan.dmcommon.adapter.CommonAdapter;
import com.dallavan.dmcommon.adapter.ViewHolder;
import com.dallavan.dmcommon.http.BaseObserver;
import com.dallavan.dmcommon.http.ResultConverter;
import com.dallavan.dmcommon.utils.DateUtil;
import com.dallavan.dmcommon.utils.StatusBarUtil;
import com.dallavan.dmcommon.utils.ToastUtil;
import com.dallavan.dmcommon.view.swapview.LoadViewHelper;
import com.dallavan.dmcommon.view.toobar.MultiOrgToolBar;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/dischargemedication/HomeActivity")
public class DischargeMedicationHomeActivity extends BaseActivity {

    /**
     * Built only in multi-org mode by setMultiOrgSelectToolBar and stays null in single-org mode,
     * which setClick checks for.
     */
    MultiOrgToolBar multiOrgToolBar;

    private TextView mPatientNameTv;
    /**
     * loadData clears and refills this same list instead of assigning a new one, then notifies the
     * adapter.
     */
    private List<DischargeMedicationGroupVo> mGroupVoList = new ArrayList<>();
    private CommonAdapter<DischargeMedicationGroupVo> mGroupVoAdapter;
    /**
     * hasSelectPatient and hasSelectOrg gate loadData: no request is sent until both are true.
     */
    private boolean hasSelectPatient;
    boolean hasSelectOrg;
    private SwipeRefreshLayout mRefreshLayout;
    protected LoadViewHelper mLoadViewHelper;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_discharge_medication;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Single-org mode uses a plain titled toolbar; multi-org mode builds a selectable one,
        // which also resolves a default organization.
        if (DisChargeMedicationConfig.getIsSingleOrg())
            initDefaultToolbar("出院带药");
        else
            setMultiOrgSelectToolBar();

        mPatientNameTv = findViewById(R.id.patient_name_tv);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.dm_swipeRL);
        mRecyclerView = (RecyclerView) findViewById(R.id.dm_Rv);

        mRefreshLayout.setColorSchemeResources(R.color.main);

        // The empty, error, restore and stop-refresh calls below all go through this helper, and
        // each of them checks it for null first.
        mLoadViewHelper = new LoadViewHelper(mRefreshLayout);
        mLoadViewHelper.bindRefreshLayout(mRefreshLayout);

        // Pull-to-refresh reruns loadData, and the same listener is handed to the empty view.
        mOnRefreshListener = () -> loadData();
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // Runs after the toolbar setup above, so in multi-org mode multiOrgToolBar already exists
        // when its click is wired.
        setClick();

        // Needs mRecyclerView, which is found above.
        initAdapter();

        if (DisChargeMedicationConfig.getIsSingleOrg()) {
            // The host's answer is used without a null check, so in single-org mode the host must
            // return an organization here.
            OrganizationInfoVo infoVo = DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit();
            DisChargeMedicationConfig.setOrgInfoVo(infoVo);
            DisChargeMedicationConfig.setOrgCode(infoVo.getOrgCode());
            hasSelectOrg = true;
        }

        // A patient already stored in the shared config fills the name and triggers the first
        // load; otherwise nothing loads until a patient is picked.
        if (DisChargeMedicationConfig.getPatientInfoVo() != null) {
            mPatientNameTv.setText(DisChargeMedicationConfig.getPatientInfoVo().getPatientName());
            hasSelectPatient = true;
            loadData();
        }
    }

    @Override
    public void showError() {
        // The error view's retry action reruns loadData.
        if (mLoadViewHelper != null)
            mLoadViewHelper.showError(view -> loadData());
    }

    public void showEmpty() {
        // The empty view gets the refresh listener, so its action reruns loadData.
        if (mLoadViewHelper != null)
            mLoadViewHelper.showEmpty(mOnRefreshListener);
    }

    public void restoreView() {
        if (mLoadViewHelper != null)
            mLoadViewHelper.restore();
    }

    @Override
    public void hideLoading() {
        // Also stops the pull-to-refresh indicator, so it ends together with the base loading
        // state.
        super.hideLoading();
        if (mLoadViewHelper != null)
            mLoadViewHelper.stopRefreshing();
    }

    /**
     * Sends nothing unless both flags are set. HWLYY users get a path under auth/hospitalization,
     * and all others get the generic endpoint, with the method named in the X-Service-Method
     * header. The patient fields come from the shared config, which holds a patient once
     * hasSelectPatient is true.
     */
    protected void loadData() {
        if (hasSelectPatient && hasSelectOrg) {
            HttpEnginer.newInstance()
                    .addHeader("X-Service-Method", "getDischargeMedicationInformation")
                    .addUrl(DisChargeMedicationConfig.getTypeOfUser() == TypeOfUser.HWLYY ?
                            "auth/hospitalization/getDischargeMedicationInformation" : "*.jsonRequest")
                    .addParam("hospitalCode", DisChargeMedicationConfig.getOrgCode())
                    .addParam("patientCode", DisChargeMedicationConfig.getPatientInfoVo().getPatientCode())
                    .addParam("patientName", DisChargeMedicationConfig.getPatientInfoVo().getPatientName())
                    .addParam("patientIdentityCardType", DisChargeMedicationConfig.getPatientInfoVo().getPatientIdCardType())
                    .addParam("patientIdentityCardNumber", DisChargeMedicationConfig.getPatientInfoVo().getPatientIdCardNumber())
                    .post(new ResultConverter<List<DischargeMedicationGroupVo>>() {
                    })
                    .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                    .subscribe(new BaseObserver<List<DischargeMedicationGroupVo>>() {
                        @Override
                        protected void onSuccess(List<DischargeMedicationGroupVo> dischargeMedicationGroupVos) {
                            // A null or empty result shows the empty view and leaves the previous
                            // list untouched. Otherwise the content view comes back and the list's
                            // contents are replaced.
                            if (dischargeMedicationGroupVos == null || dischargeMedicationGroupVos.size() == 0) {
                                showEmpty();
                            } else {
                                restoreView();
                                mGroupVoList.clear();
                                mGroupVoList.addAll(dischargeMedicationGroupVos);
                                mGroupVoAdapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onError(ApiException exception) {
                            // On failure the message is shown as a toast, then the error view with
                            // its retry action.
                            ToastUtil.showLength(exception.getMessage());
                            showError();
                        }
                    });
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Re-entering the running activity reloads with the current config, still subject to both
        // flags.
        super.onNewIntent(intent);
        loadData();
    }

    private void initAdapter() {

        mGroupVoAdapter = new CommonAdapter<DischargeMedicationGroupVo>(this, R.layout.recycle_item_dischargemedication_group, mGroupVoList) {
            @Override
            protected void convert(ViewHolder viewHolder, DischargeMedicationGroupVo groupVo, int i) {

                // isExpanded lives on the model, so the shown or hidden state of the medication
                // list, patient info and arrow image survives row recycling.
                viewHolder.setVisible(R.id.child_rv, groupVo.isExpanded)
                        .setVisible(R.id.patient_info_ll, groupVo.isExpanded)
                        .setImageResource(R.id.arrow_iv, groupVo.isExpanded ? R.drawable.discharge_meidication_arrow_close : R.drawable.discharge_medication_arrow_open);

                viewHolder.setText(R.id.item_hospital_name_tv, groupVo.getHospitalName())
                        .setText(R.id.item_time_tv, DateUtil.getYMD(groupVo.getOutDate()))
                        .setText(R.id.patient_sex_age_tv, groupVo.getPatientSexText() + " " + groupVo.getPatientAge() + "岁")
                        .setText(R.id.inhospital_department_tv, groupVo.getDepartmentName())
                        .setText(R.id.out_diagnose_tv, groupVo.getDischargeDiagnosis());


                // A new child adapter over the group's detail items is built on every bind of the
                // group row.
                CommonAdapter<DischargeMedicationChildVo> childAdapter = new CommonAdapter<DischargeMedicationChildVo>(mContext, R.layout.recycle_item_dischargemedication_child, groupVo.getDetailsItems()) {
                    @Override
                    protected void convert(ViewHolder viewHolder, DischargeMedicationChildVo childVo, int i) {
                        // Joins frequency, consumption and route with single spaces; "tid", "1
                        // tablet" and "oral" give "tid 1 tablet oral".
                        String mehtodStr = new StringBuilder(childVo.getDrugFrequency())
                                .append(" ")
                                .append(childVo.getDrugConsumption())
                                .append(" ")
                                .append(childVo.getDrugRoute())
                                .toString();
                        viewHolder.setText(R.id.medication_name_tv, childVo.getItemName())
                                .setText(R.id.medication_num_tv, childVo.getItemNumber() + childVo.getUnit())
                                .setText(R.id.medication_method_tv, mehtodStr);
                    }
                };

                RecyclerView childRv = viewHolder.getView(R.id.child_rv);
                childRv.setLayoutManager(new LinearLayoutManager(mContext));
                childRv.setAdapter(childAdapter);

                // A tap flips the group's flag and redraws the whole list, not just this row.
                viewHolder.getConvertView().setOnClickListener(v -> {
                    groupVo.isExpanded = !groupVo.isExpanded;
                    if (mGroupVoAdapter != null)
                        mGroupVoAdapter.notifyDataSetChanged();
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mGroupVoAdapter);
    }


    private void setClick() {

        // Only multi-org mode has the organization selector. Its callback stores the chosen
        // organization in the shared config, sets it as the toolbar title, marks the organization
        // as chosen and tries to load.
        if (multiOrgToolBar != null)
            multiOrgToolBar.getSelectOrgView().setOnClickListener(v -> {
                DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationSelect(new SelectOrganizationCallback() {
                    @Override
                    public void onSelectOrganizationReceiver(OrganizationInfoVo infoVo) {
                        multiOrgToolBar.setText(R.id.toolbar_title_tv, infoVo.getOrgName());
                        DisChargeMedicationConfig.setOrgInfoVo(infoVo);
                        DisChargeMedicationConfig.setOrgCode(infoVo.getOrgCode());
                        hasSelectOrg = true;
                        loadData();
                    }
                });
            });
        // Patient picking is wired in both modes.
        findViewById(R.id.choose_famliy_ll).setOnClickListener(v -> {
            getSelectPatient();
        });
    }

    private void setMultiOrgSelectToolBar() {
        StatusBarUtil.setDarkMode(this);
        MultiOrgToolBar.Builder toobarBuilder = new MultiOrgToolBar.Builder(this)
                .setStatusBarImmersed(true)
                .setToolBarColor(getResources().getColor(android.R.color.transparent));
        // The host is asked for a default organization. One with a non-empty code is adopted at
        // once; otherwise the title prompts the user to choose.
        OrganizationInfoVo organizationInfoVo = DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationDefaultTransmit();
        if (organizationInfoVo != null && !TextUtils.isEmpty(organizationInfoVo.getOrgCode())) {
            DisChargeMedicationConfig.setOrgInfoVo(organizationInfoVo);
            DisChargeMedicationConfig.setOrgCode(organizationInfoVo.getOrgCode());
            toobarBuilder.setTitle(organizationInfoVo.getOrgName());
            hasSelectOrg = true;
            // At this point in initData hasSelectPatient is still false, so this call sends
            // nothing; the first request comes from the patient check there.
            loadData();
        } else {
            toobarBuilder.setTitle("请选择机构");
        }
        // The built toolbar is kept in the field for setClick, which runs after this.
        multiOrgToolBar = toobarBuilder.build();
    }

    private void getSelectPatient() {
        // The host shows its own patient picker. The callback stores the patient in the shared
        // config, shows the name, sets the flag and tries to load.
        DisChargeMedicationConfig.getInstance().getOnSelectPatientListener().onPatientSelect(new SelectPatientCallback() {
            @Override
            public void onSelectPatientReceiver(PatientInfoVo patientInfoVo) {
                DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
                mPatientNameTv.setText(patientInfoVo.getPatientName());
                hasSelectPatient = true;
                loadData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the host the module closed, if it registered a listener; this runs on every
        // destroy, including recreation after a configuration change.
        if (DisChargeMedicationConfig.getInstance().getOnCloseModuleListener() != null) {
            DisChargeMedicationConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
