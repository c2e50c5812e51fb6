/*
 * Holds global settings and host-supplied listener and callback objects in one lazily created
 * instance shared by the whole process. Callers get it through getInstance, configure it with
 * setters (most return the same instance so calls can be chained), and other code reads values
 * back through the matching getters. Each field is a single slot: a later setter call replaces the
 * earlier value, and no setter validates its argument. Some string getters turn an unset value
 * into an empty string while others return null, so readers must know which kind they call.
 */
package com.dallavan.blfy;

import android.support.annotation.NonNull;

import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnLoginOutListener;
import com.dallavan.blfy.listener.OnPayListener;
import com.dallavan.blfy.listener.OnPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultListener;
import com.dallavan.blfy.listener.OnQueryPayTypeCallback;
import com.dallavan.blfy.listener.OnQueryPayTypeListener;
import com.dallavan.blfy.listener.OnSelectAddressCallBack;
import com.dallavan.blfy.listener.OnSelectHospCallback;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.listener.OnSelectPatientCallBack;
import com.dallavan.blfy.listener.OnUploadPicCallback;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyPatientVo;

public class BlfyConfig {

    /**
     * Double-checked locking: the unlocked first check skips the monitor once the instance exists,
     * and only the first calls, which may race, pay for synchronization.
     */
    public static BlfyConfig getInstance() {
        if (instance == null) {
            synchronized (BlfyConfig.class) {
                // Checked again under the lock because two threads can both pass the outer check
                // while the instance is null; without this second check each would construct its
                // own object and one thread's settings would be lost.
                if (instance == null) {
                    instance = new BlfyConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private BlfyConfig() {
    }

    /**
     * volatile is required for the double-checked locking above, so a thread that sees a non-null
     * reference also sees a fully constructed object. Only this reference is volatile; the other
     * fields are plain, so callers that configure on one thread and read on another must order
     * those accesses themselves.
     */
    private static volatile BlfyConfig instance = null;

    /**
     * setProjectType accepts null, so this field holds the default only until a caller overwrites
     * it, possibly with null.
     */
    private ProjectType mProjectType = ProjectType.HLWYY; // 区分健康城市项目 HLWYY(互联网医院) ProjectType.JKCS(健康城市), 默认为 ProjectType.HLWYY
    /**
     * Defaults to false until setDebug is called.
     */
    private boolean mIsDebug;
    private String mHttpUrl;
    private String mCommonQuestionPath;
    private String mCostInstructionPath;

    private String mToken;
    private String mSn;
    private String mModuleId;
    private String mPackageName;
    private String mHospitalCode;
    private String mHospitalName;

    /**
     * Starts at 2 unless setPayPlatform stores another value; the setter accepts any int without a
     * range check.
     */
    private int mPayPlatform = 2;
    /**
     * Both defaults stay null until set, and their getters return null in that case.
     */
    private BlfyPatientVo mDefaultPatientVo;
    private BlfyAddressVo mDefaultAddressVo;

    /**
     * One slot per listener or callback type: registering again replaces the previous object, and
     * passing null clears it. Every getter returns null when nothing was registered.
     */
    private OnChangePatientListener mOnChangePatientListener;
    private OnSelectPatientCallBack mOnSelectPatientCallBack;
    private OnChangeAddressListener mOnChangeAddressListener;
    private OnSelectAddressCallBack mOnSelectAddressCallBack;
    private OnUploadPicCallback mOnUploadPicCallback;
    private OnSelectHospCallback mOnSelectHospCallback;
    private OnQueryPayTypeCallback mOnQueryPayTypeCallback;
    private OnPayResultCallback mOnPayResultCallback;
    private OnSelectHospListener mOnSelectHospListener;
    private OnQueryPayTypeListener mOnQueryPayTypeListener;
    private OnPayListener mOnPayListener;
    private OnQueryPayResultCallback mOnQueryPayResultCallback;
    private OnQueryPayResultListener mOnQueryPayResultListener;
    private OnBlfyDestroyListener mOnBlfyDestroyListener;
    private OnLoginOutListener mOnLoginOutListener;
    private OnUploadPicListener mOnUploadPicListener;


    public enum ProjectType {
        HLWYY,  // 互联网医院
        JKCS    // 健康城市
    }

    public BlfyConfig setProjectType(ProjectType projectType) {
        mProjectType = projectType;
        // BlfyConfig.this is the same object as this; returning it lets calls be chained, as in
        // getInstance().setDebug(true).setToken(t).
        return BlfyConfig.this;
    }

    public ProjectType getProjectType() {
        return mProjectType;
    }

    public BlfyConfig setDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
        return BlfyConfig.this;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public BlfyConfig setHttpUrl(String httpUrl) {
        this.mHttpUrl = httpUrl;
        return BlfyConfig.this;
    }

    public String getHttpUrl() {
        // Returns an empty string instead of null when no URL was set, so callers can concatenate
        // paths without a null check.
        return mHttpUrl == null ? "" : mHttpUrl;
    }

    public BlfyConfig setCommonQuestionPath(String commonQuestionPath) {
        mCommonQuestionPath = commonQuestionPath;
        return BlfyConfig.this;
    }

    public String getCommonQuestionPath() {
        // Unlike the URL, this getter returns null when nothing was set.
        return mCommonQuestionPath;
    }

    public BlfyConfig setCostInstructionPath(String costInstructionPath) {
        mCostInstructionPath = costInstructionPath;
        return BlfyConfig.this;
    }

    public String getCostInstructionPath() {
        // Returns null if unset, like getCommonQuestionPath.
        return mCostInstructionPath;
    }

    public BlfyConfig setToken(String token) {
        mToken = token;
        return BlfyConfig.this;
    }

    public String getToken() {
        // An unset token comes back as an empty string, so an empty result cannot tell whether
        // setToken was never called or was called with an empty string.
        return mToken == null ? "" : mToken;
    }

    public BlfyConfig setSn(String sn) {
        mSn = sn;
        return BlfyConfig.this;
    }

    public String getSn() {
        // Same empty-string fallback as getToken.
        return mSn == null ? "" : mSn;
    }

    public BlfyConfig setModuleId(String moduleId) {
        mModuleId = moduleId;
        return BlfyConfig.this;
    }

    public String getModuleId() {
        // Same empty-string fallback as getToken.
        return mModuleId == null ? "" : mModuleId;
    }

    public BlfyConfig setPackageName(String packageName) {
        mPackageName = packageName;
        return BlfyConfig.this;
    }

    public String getPackageName() {
        // No null fallback here, unlike getModuleId; callers must handle null.
        return mPackageName;
    }

    public BlfyConfig setHospitalCode(String hospitalCode) {
        mHospitalCode = hospitalCode;
        return BlfyConfig.this;
    }

    public String getHospitalCode() {
        // Returns null when unset, while getHospitalName below falls back to an empty string.
        return mHospitalCode;
    }

    public BlfyConfig setHospitalName(String hospitalName) {
        mHospitalName = hospitalName;
        return BlfyConfig.this;
    }

    public String getHospitalName() {
        // An unset name returns an empty string rather than null.
        return mHospitalName == null ? "" : mHospitalName;
    }

    public BlfyConfig setPayPlatform(int payPlatform) {
        mPayPlatform = payPlatform;
        return BlfyConfig.this;
    }

    public int getPayPlatform() {
        // Returns 2 if setPayPlatform was never called.
        return mPayPlatform;
    }

    public BlfyConfig setDefaultPatient(BlfyPatientVo patientVo) {
        mDefaultPatientVo = patientVo;
        return BlfyConfig.this;
    }

    public BlfyPatientVo getDefaultPatient() {
        // Returns the stored object itself, so changes the caller makes to it affect every later
        // reader.
        return mDefaultPatientVo;
    }

    public BlfyConfig setDefaultAddress(BlfyAddressVo addressVo) {
        mDefaultAddressVo = addressVo;
        return BlfyConfig.this;
    }

    public BlfyAddressVo getDefaultAddress() {
        return mDefaultAddressVo;
    }

    public BlfyConfig setOnChangePatientListener(OnChangePatientListener onChangePatientListener) {
        mOnChangePatientListener = onChangePatientListener;
        return BlfyConfig.this;
    }

    public OnChangePatientListener getOnChangePatientListener() {
        return mOnChangePatientListener;
    }

    public void setOnSelectPatientCallBack(@NonNull OnSelectPatientCallBack onSelectPatientCallBack) {
        mOnSelectPatientCallBack = onSelectPatientCallBack;
    }

    public OnSelectPatientCallBack getOnSelectPatientCallBack() {
        return mOnSelectPatientCallBack;
    }

    public BlfyConfig setOnChangeAddressListener(OnChangeAddressListener onChangeAddressListener) {
        mOnChangeAddressListener = onChangeAddressListener;
        return BlfyConfig.this;
    }

    public OnChangeAddressListener getOnChangeAddressListener() {
        return mOnChangeAddressListener;
    }

    /**
     * Also returns void and ends a chain; the annotation does not stop null from being stored.
     */
    public void setOnSelectAddressCallBack(@NonNull OnSelectAddressCallBack onSelectAddressCallBack) {
        mOnSelectAddressCallBack = onSelectAddressCallBack;
    }

    public OnSelectAddressCallBack getOnSelectAddressCallBack() {
        return mOnSelectAddressCallBack;
    }

    public BlfyConfig setOnSelectHospListener(OnSelectHospListener onSelectHospListener) {
        mOnSelectHospListener = onSelectHospListener;
        return BlfyConfig.this;
    }

    public OnSelectHospListener getOnSelectHospListener() {
        return mOnSelectHospListener;
    }

    /**
     * The listener and callback for the same area are kept in separate fields, so setting one
     * leaves the other unchanged.
     */
    public BlfyConfig setOnSelectHospCallback(OnSelectHospCallback onSelectHospCallback) {
        mOnSelectHospCallback = onSelectHospCallback;
        return BlfyConfig.this;
    }

    public OnSelectHospCallback getOnSelectHospCallback() {
        return mOnSelectHospCallback;
    }

    public BlfyConfig setOnUploadPicCallback(OnUploadPicCallback onUploadPicCallback) {
        mOnUploadPicCallback = onUploadPicCallback;
        return BlfyConfig.this;
    }

    public OnUploadPicCallback getOnUploadPicCallback() {
        return mOnUploadPicCallback;
    }

    public BlfyConfig setOnQueryPayTypeCallback(OnQueryPayTypeCallback onQueryPayTypeCallback) {
        mOnQueryPayTypeCallback = onQueryPayTypeCallback;
        return BlfyConfig.this;
    }

    public OnQueryPayTypeCallback getOnQueryPayTypeCallback() {
        return mOnQueryPayTypeCallback;
    }

    public BlfyConfig setOnPayListener(OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
        return BlfyConfig.this;
    }

    public OnPayListener getOnPayListener() {
        return mOnPayListener;
    }

    public BlfyConfig setOnPayResultCallback(OnPayResultCallback onPayResultCallback) {
        mOnPayResultCallback = onPayResultCallback;
        return BlfyConfig.this;
    }

    public OnPayResultCallback getOnPayResultCallback() {
        return mOnPayResultCallback;
    }

    public BlfyConfig setOnQueryPayResultListener(OnQueryPayResultListener onQueryPayResultListener) {
        mOnQueryPayResultListener = onQueryPayResultListener;
        return BlfyConfig.this;
    }

    public OnQueryPayResultListener getOnQueryPayResultListener() {
        return mOnQueryPayResultListener;
    }

    /**
     * Stored apart from mOnQueryPayResultListener; each needs its own setter call.
     */
    public BlfyConfig setOnQueryPayResultCallback(OnQueryPayResultCallback onQueryPayResultCallback) {
        mOnQueryPayResultCallback = onQueryPayResultCallback;
        return BlfyConfig.this;
    }

    public OnQueryPayResultCallback getOnQueryPayResultCallback() {
        return mOnQueryPayResultCallback;
    }

    /**
     * Returns void, so this call cannot sit in the middle of a setter chain.
     */
    public void setOnLoginOutListener(OnLoginOutListener onLoginOutListener) {
        mOnLoginOutListener = onLoginOutListener;
    }

    public OnLoginOutListener getOnLoginOutListener() {
        return mOnLoginOutListener;
    }

    public BlfyConfig setOnBlfyDestroyListener(OnBlfyDestroyListener onBlfyDestroyListener) {
        mOnBlfyDestroyListener = onBlfyDestroyListener;
        return BlfyConfig.this;
    }

    public OnBlfyDestroyListener getOnBlfyDestroyListener() {
        return mOnBlfyDestroyListener;
    }

    public BlfyConfig setOnUploadPicListener(OnUploadPicListener onUploadPicListener) {
        mOnUploadPicListener = onUploadPicListener;
        return BlfyConfig.this;
    }

    public OnUploadPicListener getOnUploadPicListener() {
        return mOnUploadPicListener;
    }

    /**
     * Last chained setter; as with the others, the stored listener lives as long as this singleton
     * unless it is replaced or set to null.
     */
    public BlfyConfig setOnQueryPayTypeListener(OnQueryPayTypeListener onQueryPayTypeListener) {
        mOnQueryPayTypeListener = onQueryPayTypeListener;
        return BlfyConfig.this;
    }

    public OnQueryPayTypeListener getOnQueryPayTypeListener() {
        return mOnQueryPayTypeListener;
    }
}
