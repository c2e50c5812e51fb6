/*
 * Holds process-wide settings for the search module and installs a hook on HttpEnginer that adds
 * authentication headers chosen by user type. Callers set the user type, the base URL and, if
 * wanted, debug through the static setters, then call init. init records the Application, checks
 * those two values, configures HttpEnginer and marks the class ready, and getInstance refuses to
 * work before that. Token, sn and utype are read only inside the hook, so they can be set or
 * replaced after init. The selected patient, organisation and org code are static, while the four
 * listeners live on the singleton instance.
 */
package com.dallavan.operationsearch.moduleConfig;

import android.app.Application;

import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.HttpEnginerConfig;
import com.dallavan.opbaselib.http.RequestParamMap;
import com.dallavan.opbaselib.http.request.retrofit.RetrofitRequest;
import com.dallavan.opcommon.utils.DeviceUtil;
import com.dallavan.opcommon.utils.MD5;
import com.dallavan.operationsearch.MyApplication;
import com.dallavan.operationsearch.callback.OnCloseModuleListener;
import com.dallavan.operationsearch.callback.OnLoginoutListener;
import com.dallavan.operationsearch.callback.organization.OnSelectOrganizationListener;
import com.dallavan.operationsearch.callback.patient.OnSelectPatientListener;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;

import io.reactivex.functions.BiFunction;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class OpSearchConfig {

    /**
     * Becomes true only at the end of a successful init, and getInstance checks it before anything
     * else.
     */
    private static volatile boolean hasInit;
    private static volatile OpSearchConfig instance;
    private OnSelectPatientListener mOnSelectPatientListener;
    private OnSelectOrganizationListener mOnSelectOrganizationListener;
    private OnCloseModuleListener mOnCloseModuleListener;
    private OnLoginoutListener mOnLoginOutListener;
    private static volatile PatientInfoVo mPatientInfoVo;
    private static volatile OrganizationInfoVo mOrgInfoVo;
    private static volatile String mToken;
    private static volatile String mSn;
    private static volatile String mBaseUrl;
    private static volatile String mUtype;
    private static volatile TypeOfUser mTypeOfUser;
    private static volatile boolean mIsDebug;
    private static volatile String mOrgCode;
    private static TreeMap<String, String> signMap;
    private static volatile boolean mIsSingleOrg;


    /**
     * Uses double-checked creation, and the volatile instance field makes other threads see a
     * fully built object. It throws until init has succeeded.
     */
    public static OpSearchConfig getInstance() {
        if (!hasInit) {
            throw new RuntimeException("CheckAppointConfig::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            synchronized (OpSearchConfig.class) {
                if (instance == null) {
                    instance = new OpSearchConfig();
                }
            }
        }
        return instance;
    }

    public static void setTypeOfUser(TypeOfUser typeOfUser) {
        mTypeOfUser = typeOfUser;
    }

    public static TypeOfUser getTypeOfUser() {
        return mTypeOfUser;
    }

    public static void setUtype(String utype) {
        mUtype = utype;
    }

    public static void setToken(String token) {
        mToken = token;
    }

    public static void setIsSingleOrg(boolean isSingleOrg) {
        mIsSingleOrg = isSingleOrg;
    }

    public static boolean getIsSingleOrg() {
        return mIsSingleOrg;
    }

    public static void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static void setSn(String sn) {
        mSn = sn;
    }

    /**
     * Takes effect only if called before init, because initNetWork reads mIsDebug once when it
     * builds the HTTP config.
     */
    public static void openDebug() {
        mIsDebug = true;
    }

    public static void setPatientInfoVo(PatientInfoVo infoVo) {
        mPatientInfoVo = infoVo;
    }

    public static PatientInfoVo getPatientInfoVo() {
        return mPatientInfoVo;
    }


    public static void setOrgInfoVo(OrganizationInfoVo infoVo) {
        mOrgInfoVo = infoVo;
    }

    public static OrganizationInfoVo getOrgInfo() {
        return mOrgInfoVo;
    }

    public static void setOrgCode(String orgCode) {
        mOrgCode = orgCode;
    }

    public static String getOrgCode() {
        return mOrgCode;
    }

    /**
     * Once init has succeeded, later calls do nothing. MyApplication.setInstance runs before the
     * checks, so it happens even when init throws. Because hasInit stays false on failure, init
     * can be called again after the missing value is set.
     */
    public static void init(Application application) {
        if (!hasInit) {
            MyApplication.setInstance(application);

            if (mTypeOfUser == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set TypeOfUser!");
            }

            if (mBaseUrl == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set baseUrl!");
            }
            // Network setup runs before hasInit is set, so an exception here also leaves the class
            // uninitialised.
            initNetWork(application);

            hasInit = true;
        }
    }

    private static void initNetWork(Application application) {
        HttpEnginerConfig httpEnginerConfig = new HttpEnginerConfig.Builder()
                .httpRequest(new RetrofitRequest())
                .baseUrl(mBaseUrl)
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .debug(mIsDebug).build();
        HttpEnginer.init(httpEnginerConfig);

        // The function adds headers to the header map it is given and wraps that map with the
        // unchanged params in a RequestParamMap. A missing token, or for HWLYY a missing sn or
        // utype, throws here rather than at init.
        HttpEnginer.setOnInterceptFunction(new BiFunction<Map<String, String>, Map<String, String>, RequestParamMap>() {
            @Override
            public RequestParamMap apply(Map<String, String> headersMap, Map<String, String> paramsMap) throws Exception {

                if (mToken == null) {
                    throw new RuntimeException("CheckAppointConfig::Init::must set token!");
                }

                if (mTypeOfUser == TypeOfUser.HWLYY) {
                    if (mSn == null || mUtype == null) {
                        throw new RuntimeException("CheckAppointConfig::Init::must set sn and utype!");
                    }

                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String device = DeviceUtil.getDeviceId(application);
                    StringBuilder sb = new StringBuilder();

                    // signMap is one static map reused by every call, so filling and reading it
                    // happens under the class lock to keep concurrent calls from mixing their
                    // entries.
                    synchronized (OpSearchConfig.class) {
                        if (signMap == null) {
                            signMap = new TreeMap<>();
                        } else {
                            signMap.clear();
                        }

                        signMap.put("sn", mSn);
                        signMap.put("token", mToken);
                        signMap.put("utype", mUtype);
                        signMap.put("device", device);
                        signMap.put("timestamp", timestamp);
                        // The params are added after the fixed keys, so a request parameter named
                        // sn, token, utype, device or timestamp replaces that fixed value in the
                        // signature.
                        signMap.putAll(paramsMap);

                        // sign is the MD5 of all values concatenated in key order
                        for (String key : signMap.keySet()) {
                            // The TreeMap sorts keys by name. With params {"id":"7"} the order is
                            // device, id, sn, timestamp, token, utype, so the signed string is the
                            // device value, then "7", then the sn, timestamp, token and utype
                            // values.
                            sb.append(signMap.get(key));
                        }
                    }

                    // The signature is computed over the raw values, while the utype, device,
                    // token and sn headers below are URL-encoded as UTF-8. The timestamp goes in
                    // as is.
                    headersMap.put("sign", MD5.getMD5(sb.toString()));
                    headersMap.put("timestamp", timestamp);
                    headersMap.put("utype", URLEncoder.encode(mUtype, "utf-8"));
                    headersMap.put("device", URLEncoder.encode(device, "utf-8"));
                    headersMap.put("token", URLEncoder.encode(mToken, "utf-8"));
                    headersMap.put("sn", URLEncoder.encode(mSn, "utf-8"));
                } else if (mTypeOfUser == TypeOfUser.JKCS) {
                    // JKCS requests carry no signature, only a fixed service id and the encoded
                    // token.
                    headersMap.put("X-Service-Id", "hcn.feeInquiry");
                    headersMap.put("X-Access-Token", URLEncoder.encode(mToken, "utf-8"));
                } else {
                    // Any other value of mTypeOfUser, including null set after init, fails every
                    // call of this function.
                    throw new RuntimeException("CheckAppointConfig::Init::TypeOfUser invaild!");
                }

                RequestParamMap paramMap = new RequestParamMap(headersMap, paramsMap);
                return paramMap;
            }
        });
    }


    /**
     * Each setter returns this so listeners can be chained after getInstance(). The getters return
     * null until the matching setter runs.
     */
    public OpSearchConfig setOnSelectPatientListener(OnSelectPatientListener onSelectPatientListener) {
        mOnSelectPatientListener = onSelectPatientListener;
        return this;
    }

    public OnSelectPatientListener getOnSelectPatientListener() {
        return mOnSelectPatientListener;
    }

    public OpSearchConfig setOnSelectOrganizationListener(OnSelectOrganizationListener onSelectOrganizationListener) {
        mOnSelectOrganizationListener = onSelectOrganizationListener;
        return this;
    }

    public OnSelectOrganizationListener getOnSelectOrganizationListener() {
        return mOnSelectOrganizationListener;
    }

    public OpSearchConfig setOnCloseModuleListener(OnCloseModuleListener onCloseModuleListener) {
        mOnCloseModuleListener = onCloseModuleListener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }

    public OpSearchConfig setOnLoginOutListener(OnLoginoutListener onLoginOutListener) {
        mOnLoginOutListener = onLoginOutListener;
        return this;
    }

    public OnLoginoutListener getOnLoginOutListener() {
        return mOnLoginOutListener;
    }
}
