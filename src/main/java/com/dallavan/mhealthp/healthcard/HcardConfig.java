/*
 * Holds one process-wide set of health-card module settings and callbacks, reached through
 * getInstance. Most setters return the same instance so calls can be chained; the select-patient
 * and logout setters return void and so end a chain. Defaults are project type HLWYY, pay platform
 * ALIPAY and debug off. Each listener slot holds a single reference, which a later set replaces.
 */
package com.dallavan.mhealthp.healthcard;

import android.support.annotation.NonNull;

import com.dallavan.mhealthp.healthcard.listener.OnAgreementClickListener;
import com.dallavan.mhealthp.healthcard.listener.OnCloseModuleListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangeCardBagListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangeOrganListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangePatientListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardSelectPatientCallBack;
import com.dallavan.mhealthp.healthcard.listener.OnLoginOutListener;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;

public class HcardConfig {

    /**
     * volatile lets the unlocked first check in getInstance see only a fully built instance.
     */
    private static volatile HcardConfig instance = null;
    /**
     * Stays HLWYY until setProjectType is called.
     */
    private ProjectType mProjectType = ProjectType.HLWYY;
    private String mHttpUrl;
    private String mToken;
    private String mSn;
    private String mModuleId;
    /**
     * Defaults to HcardConstant.ALIPAY (2); setPayPlatform stores any int without checking it
     * against ALIPAY or WECHAT.
     */
    private int mPayPlatform = HcardConstant.ALIPAY;
    private boolean mIsDebug;
    private String mPackageName;
    private String mHospitalCode;
    private String mHospitalName;
    private FamilyVo mFamilyVo;
    private OnHcardChangePatientListener mOnChangePatientListener;
    private OnHcardChangeOrganListener mOnHcardChangeOrganListener;
    private OnHcardChangeCardBagListener mOnHcardChangeCardBagListener;
    private OnAgreementClickListener mOnAgreementClickListener;
    private OnCloseModuleListener mOnCloseModuleListener;
    private OnHcardSelectPatientCallBack mOnSelectPatientCallBack;
    private OnLoginOutListener mOnLoginOutListener;
    /**
     * Private, so getInstance is the only way to get an object.
     */
    private HcardConfig() {

    }

    public enum ProjectType {
        HLWYY, JKCS
    }

    /**
     * Double-checked locking: after the first creation the lock is skipped. The second check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static HcardConfig getInstance() {
        if (instance == null) {
            synchronized (HcardConfig.class) {
                if (instance == null) {
                    instance = new HcardConfig();
                }
            }
        }
        return instance;
    }

    public HcardConfig setProjectType(ProjectType projectType) {
        this.mProjectType = projectType;
        return this;
    }

    public ProjectType getProjectType() {
        return mProjectType;
    }

    public HcardConfig setDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
        return this;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public HcardConfig setHttpUrl(String httpUrl) {
        this.mHttpUrl = httpUrl;
        return this;
    }

    /**
     * Never returns null: an unset or null URL comes back as "". The token, sn, module id and
     * hospital name getters follow the same rule.
     */
    public String getHttpUrl() {
        return mHttpUrl == null ? "" : mHttpUrl;
    }

    public HcardConfig setToken(String token) {
        this.mToken = token;
        return this;
    }

    public String getToken() {
        return mToken == null ? "" : mToken;
    }

    public HcardConfig setSn(String sn) {
        this.mSn = sn;
        return this;
    }

    public String getSn() {
        return mSn == null ? "" : mSn;
    }

    public HcardConfig setModuleId(String moduleId) {
        this.mModuleId = moduleId;
        return this;
    }

    public String getModuleId() {
        return mModuleId == null ? "" : mModuleId;
    }

    public HcardConfig setPackageName(String packageName) {
        this.mPackageName = packageName;
        return this;
    }

    public String getPackageName() {
        // Unlike the string getters that map null to "", this returns null when nothing has been
        // set.
        return mPackageName;
    }

    public HcardConfig setDefaultPatient(FamilyVo familyVo) {
        this.mFamilyVo = familyVo;
        return this;
    }

    /**
     * Null until setDefaultPatient is called with a value.
     */
    public FamilyVo getDefaultPatient() {
        return mFamilyVo;
    }

    public HcardConfig setHospitalCode(String hospitalCode) {
        this.mHospitalCode = hospitalCode;
        return this;
    }

    public String getHospitalCode() {
        // May return null, like getPackageName, because there is no empty-string fallback.
        return mHospitalCode;
    }

    public HcardConfig setHospitalName(String hospitalName) {
        this.mHospitalName = hospitalName;
        return this;
    }

    public String getHospitalName() {
        return mHospitalName == null ? "" : mHospitalName;
    }

    public HcardConfig setPayPlatform(int payPlatform) {
        this.mPayPlatform = payPlatform;
        return this;
    }

    public int getPayPlatform() {
        return mPayPlatform;
    }

    public HcardConfig setOnHcardChangePatientListener(OnHcardChangePatientListener onChangePatientListener) {
        this.mOnChangePatientListener = onChangePatientListener;
        return this;
    }

    public OnHcardChangePatientListener getOnHcardChangePatientListener() {
        return mOnChangePatientListener;
    }

    public void setOnHcardSelectPatientCallBack(@NonNull OnHcardSelectPatientCallBack onSelectPatientCallBack) {
        this.mOnSelectPatientCallBack = onSelectPatientCallBack;
    }

    public OnHcardSelectPatientCallBack getOnHcardSelectPatientCallBack() {
        return mOnSelectPatientCallBack;
    }

    public HcardConfig setOnHcardChangeOrganListener(OnHcardChangeOrganListener onHcardChangeOrganListener) {
        this.mOnHcardChangeOrganListener = onHcardChangeOrganListener;
        return this;
    }

    public OnHcardChangeOrganListener getOnHcardChangeOrganListener() {
        return mOnHcardChangeOrganListener;
    }

    public HcardConfig setOnHcardChangeCardBagListener(OnHcardChangeCardBagListener onHcardChangeCardBagListener) {
        this.mOnHcardChangeCardBagListener = onHcardChangeCardBagListener;
        return this;
    }
    public HcardConfig setOnAgreementClickListener(OnAgreementClickListener onAgreementClickListener){
        this.mOnAgreementClickListener=onAgreementClickListener;
        return this;
    }

    public OnAgreementClickListener getOnAgreementClickListener(){
        return mOnAgreementClickListener;
    }
    public OnHcardChangeCardBagListener getOnHcardChangeCardBagListener() {
        return mOnHcardChangeCardBagListener;
    }

    public HcardConfig setOnCloseModuleListener(OnCloseModuleListener onCloseModuleListener) {
        this.mOnCloseModuleListener = onCloseModuleListener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }

    /**
     * Returns void, unlike most setters here. Passing null clears the stored listener.
     */
    public void setOnLoginOutListener(OnLoginOutListener onLoginOutListener) {
        this.mOnLoginOutListener = onLoginOutListener;
    }

    public OnLoginOutListener getOnLoginOutListener() {
        return mOnLoginOutListener;
    }
}
