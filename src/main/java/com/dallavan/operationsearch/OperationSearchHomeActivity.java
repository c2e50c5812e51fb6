/*
 * The home screen of the surgery search module. onCreate takes the single organization from the
 * host's listener and stores it and its code in OpSearchConfig, then shows the current patient if
 * one is set. Tapping the family row asks the host to choose a patient, and the callback stores
 * that patient and refreshes the list. When this screen is destroyed, the host's close listener is
 * told.
 */
package com.dallavan.operationsearch;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.operationsearch.fragment.OperationCurrentFragment;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

/**
 * 手术查询首页：宿主给出的机构和就诊人（可重选）下，OperationCurrentFragment列出当前手术
 */
@Route(path = "/operationsearch/HomeActivity")
public class OperationSearchHomeActivity extends BaseActivity {
    private TextView mPatientNameTv;
    /**
     * Null until the first patient is shown; after that the same fragment is reused.
     */
    private OperationCurrentFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 重建时不恢复旧的列表Fragment，showPatient会重新添加
        super.onCreate(null);
        setContentView(R.layout.operation_search_activity_home);
        initToolbar("手术查询");
        // The organization listener must be registered and must return a non-null organization,
        // because both are dereferenced here and in the next two lines.
        OrganizationInfoVo infoVo = OpSearchConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit();
        OpSearchConfig.setOrgInfoVo(infoVo);
        OpSearchConfig.setOrgCode(infoVo.getOrgCode());
        mPatientNameTv = findViewById(R.id.patient_name_tv);
        findViewById(R.id.choose_famliy_ll).setOnClickListener(v ->
                OpSearchConfig.getInstance().getOnSelectPatientListener().onPatientSelect(patientInfoVo -> {
                    OpSearchConfig.setPatientInfoVo(patientInfoVo);
                    showPatient();
                }));
        showPatient();
    }

    /**
     * 有就诊人时显示其姓名并查询其手术
     */
    private void showPatient() {
        // With no patient chosen, nothing is shown and no fragment is added until the host
        // supplies one.
        if (OpSearchConfig.getPatientInfoVo() == null) {
            return;
        }
        mPatientNameTv.setText(OpSearchConfig.getPatientInfoVo().getPatientName());
        // The first patient adds the list fragment; later choices reload the existing fragment
        // instead of stacking another one into the container.
        if (mFragment == null) {
            mFragment = new OperationCurrentFragment();
            // commitAllowingStateLoss lets a host callback that arrives after the state is saved
            // still add the fragment without an IllegalStateException.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commitAllowingStateLoss();
        } else {
            mFragment.loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close listener is optional, so it is null-checked before use.
        if (OpSearchConfig.getInstance().getOnCloseModuleListener() != null) {
            OpSearchConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
