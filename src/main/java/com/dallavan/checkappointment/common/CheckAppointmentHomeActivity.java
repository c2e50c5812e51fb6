/*
 * Runs the check-appointment home screen, where the user picks an organization and a patient
 * before opening the outpatient or inpatient appointment screens. initData builds the toolbar,
 * binds views and click handlers, then uses the organization and patient already held in
 * CheckAppointConfig. Once an organization is known, the system parameters are fetched into the
 * shared Const.systemConfigMap, falling back to built-in defaults. Once both an organization and a
 * patient are known, the counts of unbooked items are fetched into the two badges. The
 * hasSelectOrg, hasSelectPatient and hasGetSysConfig flags gate both requests, so each selection
 * callback can safely retry them.
 */
package com.dallavan.checkappointment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.callback.patient.SelectPatientCallback;
import com.dallavan.checkappointment.inpatients.activity.InPatientAppointActivity;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.model.SystemConfigVo;
import com.dallavan.checkappointment.model.UnAppointNumVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkappointment.outpatients.activity.OutPatientsAppointActivity;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.activity.BaseActivity;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.StatusBarUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.checkcommon.view.roundview.RoundTextView;
import com.dallavan.checkcommon.view.toobar.MultiOrgToolBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * Registers this screen with ARouter under this path so other modules can open it by path rather
 * than by class.
 */
@Route(path = "/checkappointment/HomeActivity")
public class CheckAppointmentHomeActivity extends BaseActivity {
    private LinearLayout mOutpatientsAppointLl;
    private LinearLayout mInpatientsAppointLl;
    private TextView mPatientNameTv;

    /**
     * Only built in the multi-organization case; it stays null for a single organization, which is
     * how setClick decides whether to attach the title click handler.
     */
    MultiOrgToolBar multiOrgToolBar;
    /**
     * Set by the single-organization branch, by a non-empty default organization, or by the
     * organization picker; both network requests return early while it is false.
     */
    boolean hasSelectOrg;    // 是否选择机构
    private boolean hasGetSysConfig;    // 是否获取过系统配置
    private boolean hasSelectPatient;   // 是否选择就诊人
    private RoundTextView mOutPatientUnAppointNumTv;
    /**
     * Badge showing the inpatient unbooked count; like its outpatient partner it is only written
     * by a successful getUnAppointNum response.
     */
    private RoundTextView mInPatientUnAppointNumTv;


    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_choose_famliy_checkappoint;
    }

    private void initView() {
        mOutpatientsAppointLl = (LinearLayout) findViewById(R.id.outpatients_appoint_ll);
        mInpatientsAppointLl = (LinearLayout) findViewById(R.id.inpatients_appoint_ll);
        mPatientNameTv = (TextView) findViewById(R.id.patient_name_tv);
        mOutPatientUnAppointNumTv = (RoundTextView) findViewById(R.id.outpatient_unappoint_num_tv);
        mInPatientUnAppointNumTv = (RoundTextView) findViewById(R.id.inpatient_unappoint_num_tv);
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        //====================== 初始化 toolbar ==================

        // 初始化导航标题
        if (CheckAppointConfig.getIsSingleOrg()) {
            // Single-organization mode shows a fixed title, so there is no organization picker and
            // multiOrgToolBar stays null.
            initDefaultToolbar("检查预约");
        } else {
            setMultiOrgSelectToolBar();
        }

        // Views must be bound after the toolbar is built, because setClick reads multiOrgToolBar
        // to decide whether to attach the organization picker.
        initView();
        setClick();

        //========= 获取 orgCode 并初始化sysconfig ====

        if (CheckAppointConfig.getIsSingleOrg()) {
            // 若是单机构，直接获取 orgCode
            OrganizationInfoVo infoVo = CheckAppointConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit();
            CheckAppointConfig.setOrgInfoVo(infoVo);
            // The organization is fixed here, so hasSelectOrg becomes true at once and the config
            // request below is not blocked by its guard.
            CheckAppointConfig.setOrgCode(infoVo.getOrgCode());
            hasSelectOrg = true;

            // 获取系统配置
            getSystemParamsConfig();
        }

        // 设置默认就诊人
        if (CheckAppointConfig.getPatientInfoVo() != null) {
            // On a fresh screen the earlier getUnAppointNum call from the toolbar setup returns
            // early because no patient is flagged yet; this is where the first count request
            // actually goes out.
            hasSelectPatient = true;
            mPatientNameTv.setText(CheckAppointConfig.getPatientInfoVo().getPatientName());
            // 刷新未预约数量
            getUnAppointNum();
        }
    }


    //-------------------------------------------------------------------------------------------
    //------------------------------------ 网络请求 ---------------------------------------
    //-------------------------------------------------------------------------------------------


    /*
     --------------- 获取系统参数 ----------------
     */
    final void getSystemParamsConfig() {
        // 未选择机构或已请求过，不再重复调用
        if (!hasSelectOrg || hasGetSysConfig)
            return;

        // The flag is set before the request is sent, not on its result, so the config is
        // requested at most once per organization. A failed request is fetched again only when
        // an organization is picked.
        hasGetSysConfig = true;

        // HWLYY users call a dedicated REST path, while every other user type posts to the generic
        // JSON endpoint, which the service headers route.
        HttpEnginer httpEnginer = HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "queryExPropertyData")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ?
                        "auth/sysParameter/getSysParameterList" :
                        "*.jsonRequest");


        // Only the generic endpoint is sent the organization code as exPropertyCode; the HWLYY
        // path gets no organization parameter here.
        if (CheckAppointConfig.getTypeOfUser() != TypeOfUser.HWLYY) {
            httpEnginer.addParam("exPropertyCode", CheckAppointConfig.getOrgCode());
        }

        // 如果是 HWLYY 用户，设置 moduleId 为 021000
        httpEnginer.addParam("moduleId", CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ?
                "021000" : "");


        // The anonymous ResultConverter subclass keeps the generic List<SystemConfigVo> type
        // available at runtime for parsing.
        httpEnginer.post(new ResultConverter<List<SystemConfigVo>>() {
        })
                .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<List<SystemConfigVo>>() {
                    @Override
                    protected void onSuccess(List<SystemConfigVo> systemConfigVos) {
                        // A non-empty list replaces the whole shared map, dropping keys from a
                        // previous organization; a null or empty list falls back to the defaults
                        // instead.
                        if (systemConfigVos != null && systemConfigVos.size() > 0) {
                            Const.systemConfigMap.clear();
                            for (SystemConfigVo systemConfigVo : systemConfigVos) {
                                Const.systemConfigMap.put(systemConfigVo.getParameterKey(), systemConfigVo.getParameterValue());
                            }
                        } else {
                            setDefaultSystemConfig();
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // Errors also fall back to the defaults, so the map holds these keys
                        // whether or not the request succeeds.
                        setDefaultSystemConfig();
                        ToastUtil.showShort("获取系统参数错误,采用默认参数");
                    }
                });

    }

    //------------------------------------------------------------------------------------------------
    //--------------------------------多机构选择的 toolbar 和 点击事件--------------------------------------------
    //------------------------------------------------------------------------------------------------

    // 多机构选择 Toolbar
    private void setMultiOrgSelectToolBar() {
        // 1.设置状态栏字体颜色为深色
        StatusBarUtil.setDarkMode(this);

        // The toolbar is transparent and drawn under the status bar, which is why the status bar
        // text is switched to dark first.
        MultiOrgToolBar.Builder toobarBuilder = new MultiOrgToolBar.Builder(this)
                .setStatusBarImmersed(true)          //状态栏沉浸
                .setToolBarColor(getResources().getColor(android.R.color.transparent)); //设置toolbar颜色
        //多机构时，优先获取默认机构的orgCode,标题。
        OrganizationInfoVo organizationInfoVo = CheckAppointConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationDefaultTransmit();
        //如果默认机构为null,标题为请选择机构
        if (null == organizationInfoVo || TextUtils.isEmpty(organizationInfoVo.getOrgCode())) {
            // With no usable default (null or an empty code), hasSelectOrg stays false and both
            // requests wait until the user picks an organization.
            toobarBuilder.setTitle("请选择机构");
        } else {
            //如果默认机构不为空，设置标题，并获取默认机构信息
            CheckAppointConfig.setOrgInfoVo(organizationInfoVo);
            CheckAppointConfig.setOrgCode(organizationInfoVo.getOrgCode());
            // A default organization is treated like a user selection, so its name is shown and
            // the config request is triggered straight away.
            toobarBuilder.setTitle(organizationInfoVo.getOrgName());
            //已选择机构
            hasSelectOrg = true;
            //获取系统参数
            getSystemParamsConfig();
            //刷新检查预约未预约数量
            getUnAppointNum();
        }
        // Built only after the title is decided, since the builder takes the title before build.
        multiOrgToolBar = toobarBuilder.build();
    }

    public void setClick() {
        // 如果是多机构 ，标题点击事件
        if (multiOrgToolBar != null) {
            // Opens the host's organization picker; the result comes back through the callback
            // rather than as an activity result.
            multiOrgToolBar.getSelectOrgView().setOnClickListener(v ->
                    CheckAppointConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationSelect(new SelectOrganizationCallback() {
                        @Override
                        public void onSelectOrganizationReceiver(OrganizationInfoVo infoVo) {
                            multiOrgToolBar.setText(R.id.toolbar_title_tv, infoVo.getOrgName());
                            CheckAppointConfig.setOrgInfoVo(infoVo);
                            CheckAppointConfig.setOrgCode(infoVo.getOrgCode());
                            CheckAppointConfig.setmHospitalCode(infoVo.getHospitalCode());
                            hasSelectOrg = true;
                            // Clearing this flag lets getSystemParamsConfig fetch again, because
                            // the parameters are stored per organization and the previous one's
                            // are now stale.
                            hasGetSysConfig = false;

                            //获取系统参数
                            getSystemParamsConfig();
                            // 刷新检查预约未预约数量
                            getUnAppointNum();
                        }
                    }));
        }

        // The outpatient entry checks the patient and org code stored in CheckAppointConfig, and
        // only requires an org code when running with multiple organizations.
        mOutpatientsAppointLl.setOnClickListener(v -> {
            if (CheckAppointConfig.getPatientInfoVo() == null) {
                ToastUtil.showShort("请选择就诊人");
            } else if (
                    !CheckAppointConfig.getIsSingleOrg()
                            && CheckAppointConfig.getOrgCode() == null) {
                ToastUtil.showShort("请选择机构");
            } else {
                // Records the flow type in shared static state before launch: 1 for outpatient
                // here, 2 for inpatient below.
                Const.patientType = 1;
                startActivity(new Intent(this, OutPatientsAppointActivity.class));
            }

        });

        mInpatientsAppointLl.setOnClickListener(v -> {
            // The inpatient entry checks this activity's own flags instead of the values stored in
            // CheckAppointConfig.
            if (!hasSelectPatient) {
                ToastUtil.showShort("请选择就诊人");
            } else if (!hasSelectOrg) {
                ToastUtil.showShort("请选择机构");
            } else {
                Const.patientType = 2;
                startActivity(new Intent(this, InPatientAppointActivity.class));
            }
        });

        // 选择就诊人
        findViewById(R.id.choose_famliy_ll).setOnClickListener(v -> selectPatient());


    }

    // 选择就诊人
    private void selectPatient() {
        // Delegates patient choice to the host; the picked patient is stored globally so other
        // screens and later requests can read its ID card fields.
        CheckAppointConfig.getInstance().getOnSelectPatientListener().onPatientSelect(new SelectPatientCallback() {
            @Override
            public void onSelectPatientReceiver(PatientInfoVo patientInfoVo) {
                CheckAppointConfig.setPatientInfoVo(patientInfoVo);
                // Setting the flag before getUnAppointNum lets the count request pass its guard
                // when an organization is already chosen.
                hasSelectPatient = true;
                mPatientNameTv.setText(patientInfoVo.getPatientName());
                // 刷新检查预约未预约数量
                getUnAppointNum();
            }
        });
    }

    /**
     * 获取未预约数量
     */
    final void getUnAppointNum() {
        // 已选择机构并且已选择就诊人时才请求
        if (!hasSelectOrg || !hasSelectPatient)
            return;
        // The same service routing rule as the config request applies: HWLYY uses its own path and
        // the others use the generic endpoint.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getItemNumberInfo")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ?
                        "auth/checkAppointment/getItemTotalByAppointmentSign" :
                        "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("patientIdentityCardType", CheckAppointConfig.getPatientInfoVo().getPatientIdCardType())
                .addParam("patientIdentityCardNumber", CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber())
                .addParam("appointmentSign", 0)
                .post(new ResultConverter<UnAppointNumVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<UnAppointNumVo>() {
                    @Override
                    protected void onSuccess(UnAppointNumVo unAppointNumVo) {
                        // Each count is converted with String.valueOf, so a response of 3
                        // outpatient and 0 inpatient shows "3" and "0"; a null body leaves the
                        // badges unchanged.
                        if (unAppointNumVo != null) {
                            // 门诊
                            mOutPatientUnAppointNumTv.setText(String.valueOf(unAppointNumVo.getOutpatient()));
                            // 住院
                            mInPatientUnAppointNumTv.setText(String.valueOf(unAppointNumVo.getHospitalization()));
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // Unlike the config request, a failure here has no fallback; it only shows
                        // the server's message.
                        ToastUtil.showShort(exception.getMessage());

                    }
                });
    }


    // 设置默认系统配置参数
    private void setDefaultSystemConfig() {
        // These are the eight fallback parameters; they are written over any existing entries with
        // the same keys, and other keys in the map are left in place.
        Const.systemConfigMap.put("EA_auto_cxl_lim", "30");
        Const.systemConfigMap.put("EA_is_charge", "0");
        Const.systemConfigMap.put("EA_cxl_appt_ddl", "24");
        Const.systemConfigMap.put("EA_reappt_adv_lim", "24");
        Const.systemConfigMap.put("EA_checkin_type", "1");
        Const.systemConfigMap.put("EA_checkin_adv_lim", "30");
        Const.systemConfigMap.put("EA_checkin_dist", "100");
        Const.systemConfigMap.put("EA_update_Times", "2");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the host know the module is closing, but only if it registered a listener.
        if (CheckAppointConfig.getInstance().getOnCloseModuleListener() != null) {
            CheckAppointConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
