/*
 * A menu of inpatient services, one row each, where a tap opens the matching feature. Most rows
 * navigate to an ARouter path. Operation search and discharge medication first set
 * BaseVariable.source, then start their helper with the logged-in user and the saved family
 * member. MainTabActivity later uses that source to route a ChangeFamilyEvent back to the right
 * helper. The medical-record copy row needs a logged-in user with completed info; it resets
 * BlfyHelper and requests the default address before opening its screen.
 */
package com.dallavan.hlwyy.pub.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.helper.QueryDefaultAddressHelper;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.helper.BlfyHelper;
import com.dallavan.hlwyy.pub.helper.CheckLoginUtil;
import com.dallavan.hlwyy.pub.helper.DischargeMedicationHelper;
import com.dallavan.hlwyy.pub.helper.OperationSearchHelper;

@Route(path = "/app/ZyServiceActivity")
public class ZyServiceActivity extends BaseActivity {
    /**
     * Each field is one service row, found in initView.
     */
    private LinearLayout HosReservationLl;
    private LinearLayout preparePayLl;
    private LinearLayout dayListLl; //日结清单
    private LinearLayout opSearchLl;
    private LinearLayout inhospitalReportPayLl;
    private LinearLayout inhospitalRecordLl;
    private LinearLayout dischargeMedicationLl;
    private LinearLayout copyblLl;
    private LinearLayout dischargeSettlementLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_zy_service);
        // initView must run first, because setClick attaches listeners to the views it finds.
        initView();
        setClick();
    }


    private void initView() {
        initToolbar("住院服务");
        HosReservationLl = (LinearLayout) findViewById(R.id.zyyy_Ll);
        preparePayLl = (LinearLayout) findViewById(R.id.prepare_pay_ll);
        dayListLl = (LinearLayout) findViewById(R.id.day_list_ll);
        opSearchLl = (LinearLayout) findViewById(R.id.op_search_ll);
        inhospitalReportPayLl = (LinearLayout) findViewById(R.id.inhospital_report_ll);
        inhospitalRecordLl = (LinearLayout) findViewById(R.id.inhospital_record_ll);
        dischargeMedicationLl = (LinearLayout) findViewById(R.id.dicharge_medication_ll);
        copyblLl = (LinearLayout) findViewById(R.id.copy_bl_ll);
        dischargeSettlementLl = (LinearLayout) findViewById(R.id.discharge_settlement_ll);
    }

    private void setClick() {
        RxUtil.setOnClickListener(HosReservationLl, v -> {
            ARouter.getInstance().build("/hospitalzation/HospitalzationAppointmentMainActivity").navigation();
        });
        RxUtil.setOnClickListener(preparePayLl, v -> {
            ARouter.getInstance().build("/prepay/PrePayActivity").navigation();
        });
        RxUtil.setOnClickListener(dayListLl, v -> {
            ARouter.getInstance().build("/inventory/PayListActivity").navigation();
        });
        RxUtil.setOnClickListener(opSearchLl, v -> {
            // Source 3 makes MainTabActivity send a later ChangeFamilyEvent to
            // OperationSearchHelper, so it is set before the helper starts.
            BaseVariable.source = 3;
            // The family member last saved under the key "SelectedFamilyVo" is given to the helper
            // along with the logged-in user.
            FamilyVo familyVo = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
            OperationSearchHelper.init(LocalData.getLoginUser(), familyVo, "/operationsearch/HomeActivity");
        });
        RxUtil.setOnClickListener(inhospitalReportPayLl, v -> {
            // The "source" extra is an Intent value read by the report screen; it is separate from
            // BaseVariable.source.
            ARouter.getInstance().build("/report/ReportHomeActivity").withInt("source", 2).navigation();
        });
        RxUtil.setOnClickListener(inhospitalRecordLl, v -> {
            ARouter.getInstance().build("/healthrecord/HealthRecordHomeActivity").withInt("optype", 3).navigation();
        });
        RxUtil.setOnClickListener(dischargeMedicationLl, v -> {
            // Source 2 routes a later ChangeFamilyEvent to DischargeMedicationHelper.
            BaseVariable.source = 2;
            FamilyVo familyVo = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
            DischargeMedicationHelper.init(LocalData.getLoginUser(), familyVo, "/dischargemedication/HomeActivity");
        });
        RxUtil.setOnClickListener(copyblLl, v -> {
            // When CheckLoginUtil reports the user as not logged in or with incomplete info, this
            // tap does nothing here.
            if (CheckLoginUtil.isLoginAndCompletedInfo()) {
                BlfyHelper.getInstance().init();
                // The activity starts right after the query is issued; the code does not wait for
                // the address listener to run.
                setDefaultAddressVo();
                ActivityUtil.startActivity(mContext, BlfyHomeActivity.class);
            }
        });
        RxUtil.setOnClickListener(dischargeSettlementLl, v -> {
            ARouter.getInstance().build("/cyjs/DischargeSettlementHomeActivity").navigation();
        });
    }


    private void setDefaultAddressVo() {
        QueryDefaultAddressHelper.getInstance()
                .setOnQuerySuccessListener(addressVoList -> {
                    // Keeps the first address marked as default and stops. An empty list, or one
                    // with no default, leaves BlfyHelper's default address unset.
                    for (AddressVo addressVo : addressVoList) {
                        if (addressVo.isDefaultAddress()) {
                            BlfyHelper.setDefaultAddressVo(addressVo);
                            break;
                        }
                    }
                })
                .queryDefaultAddress(this);
    }
}
