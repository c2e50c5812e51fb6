/*
 * Configures the operation-search module and connects it to the host app. initOpSearch sets the
 * module's fixed settings once, using the Application. init then pushes the logged-in user's
 * token, serial number and current patient, and registers three listeners. When the module asks
 * for a patient, its callback is kept in a static field and the family-selection page is opened.
 * setOpSearchSelectPatientCallback later converts a chosen FamilyVo and hands it to that stored
 * callback.
 */
package com.dallavan.hlwyy.pub.helper;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.hlwyy.pub.BuildConfig;
import com.dallavan.operationsearch.callback.OnCloseModuleListener;
import com.dallavan.operationsearch.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.operationsearch.callback.patient.OnSelectPatientListener;
import com.dallavan.operationsearch.callback.patient.SelectPatientCallback;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

/**
 * Describe:运用搜索模块帮助类
 */
public class OperationSearchHelper {

    /**
     * Holds the callback from the most recent patient-selection request. It is replaced only by
     * the next request and is never cleared here, so every later delivery goes to that same
     * callback.
     */
    private static SelectPatientCallback mSelectPatientCallback;

    public static void setOpSearchSelectPatientCallback(FamilyVo patientVo){
        // The conversion runs even when no callback is stored, so a null argument or a non-numeric
        // cardtype still throws here; with no callback the converted patient is simply dropped.
        PatientInfoVo patientInfoVo = transformFamilyVoToPatientInfo(patientVo);
        if (mSelectPatientCallback != null){
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
        }
    }

    public static void initOpSearch(Application application) {
        // The module's debug mode is switched on only in debug builds of this app.
        if (BuildConfig.DEBUG) {
            OpSearchConfig.openDebug();
        }
        OpSearchConfig.setBaseUrl("https://hospital.example:9002/api/");
        OpSearchConfig.setTypeOfUser(TypeOfUser.HWLYY);
        OpSearchConfig.setIsSingleOrg(true);
        OpSearchConfig.setUtype("1");
        OpSearchConfig.init(application);
    }

    /**
     * 初始化运用搜索模块的用户、就诊人及回调信息
     */
    public static void init(final LoginUserVo loginUserVo, final FamilyVo patientVo) {
        // loginUserVo is dereferenced at once, so it must be non-null. patientVo may be null, and
        // a null clears the patient held by the module.
        OpSearchConfig.setToken(loginUserVo.token);
        OpSearchConfig.setSn(loginUserVo.sn);
        if(patientVo != null){
            OpSearchConfig.setPatientInfoVo(transformFamilyVoToPatientInfo(patientVo));
        }else {
            OpSearchConfig.setPatientInfoVo(null);
        }
        // The listeners capture the loginUserVo reference itself, so the organization code, name
        // and coordinates are read each time the module asks, not when init runs.
        OpSearchConfig.getInstance()
                .setOnSelectOrganizationListener(new OnSingleOrganizaitonListenter() {
                    @Override
                    public OrganizationInfoVo onSignleOrganizationTransmit() {
                        OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
                        organizationInfoVo.setOrgCode(loginUserVo.getHospitalCode());
                        organizationInfoVo.setOrgName(loginUserVo.title);
                        organizationInfoVo.setLongitude(loginUserVo.longitude);
                        organizationInfoVo.setLatitude(loginUserVo.latitude);

                        return organizationInfoVo;
                    }
                })
                .setOnSelectPatientListener(new OnSelectPatientListener() {
                    @Override
                    public void onPatientSelect(SelectPatientCallback callback) {
                        // The callback is stored before navigating so that a later
                        // setOpSearchSelectPatientCallback call can answer this request.
                        mSelectPatientCallback = callback;
                        // The isNeedToSelectCard extra is passed as false to the family page.
                        ARouter.getInstance().build("/family/ChangeFamilyActivity")
                                .withBoolean("isNeedToSelectCard",false)
                                .navigation();
                    }
                })
                .setOnCloseModuleListener(new OnCloseModuleListener() {
                    @Override
                    public void onCloseModule() {
                        //关闭模块,重置模块来源
                        BaseVariable.source = 0;
                    }
                });
    }

    /**
     * @param goPageArouterPath    跳转至相关联页面的arouter路由地址
     */
    public static void init(final LoginUserVo loginUserVo, final FamilyVo patientVo, String goPageArouterPath) {
        // Configuration is applied before navigating, so the target page opens with the module
        // already holding this user and patient. A null path configures the module without
        // navigating.
        init(loginUserVo,patientVo);
        if(goPageArouterPath != null){

            ARouter.getInstance().build(goPageArouterPath).navigation();

        }
    }


    private static PatientInfoVo transformFamilyVoToPatientInfo(FamilyVo patientVo) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(patientVo.getName());
        // cardtype must hold a decimal integer, because parseInt throws NumberFormatException for
        // null or non-numeric text.
        patientInfoVo.setPatientIdCardType(Integer.parseInt(patientVo.cardtype));
        patientInfoVo.setPatientIdCardNumber(patientVo.idcard);
        patientInfoVo.setPatientCodeList(patientVo.patientcode);
        return patientInfoVo;
    }
}
