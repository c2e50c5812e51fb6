/*
 * Holds module-wide settings in static volatile fields and installs a request interceptor that
 * adds auth headers to every HTTP call. Callers must set the user type and base URL, and call
 * openDebug if wanted, before init, because init checks the first two and reads all three once
 * when it builds the HTTP engine. Token, sn and utype are read on each request instead, so they
 * may be set or changed after init, but a request throws if a required one is missing. The single
 * instance from getInstance only carries the callback listeners.
 */
package com.dallavan.dischargemedication.moduleConfig;

import android.app.Application;

import com.dallavan.dischargemedication.MyApplication;
import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.callback.OnLoginoutListener;
import com.dallavan.dischargemedication.callback.organization.OnSelectOrganizationListener;
import com.dallavan.dischargemedication.callback.patient.OnSelectPatientListener;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dmbaselib.http.HttpEnginer;
import com.dallavan.dmbaselib.http.HttpEnginerConfig;
import com.dallavan.dmbaselib.http.RequestParamMap;
import com.dallavan.dmbaselib.http.request.retrofit.RetrofitRequest;
import com.dallavan.dmcommon.utils.DeviceUtil;
import com.dallavan.dmcommon.utils.MD5;

import io.reactivex.functions.BiFunction;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class DisChargeMedicationConfig {

    /**
     *  true                             false
     * 不需要切换机构                    需要切换机构
     */
    private static volatile boolean mIsSingleOrg;

    /**
     * 患者信息
     */
    private static volatile PatientInfoVo mPatientInfoVo;
    /**
     * 机构信息
     */
    private static volatile OrganizationInfoVo mOrgInfoVo;

    /**
     * token
     */
    private static volatile String mToken;

    /**
     * 调用方的用户类型
     */
    private static volatile String mUtype;

    /**
     * Set to true only after init fully succeeds. getInstance checks it, and any later init call
     * does nothing.
     */
    private static volatile boolean hasInit;

    private static volatile String mSn;

    private static volatile boolean mIsDebug;

    private static TreeMap<String, String> signTreeMap = new TreeMap<>();


    private static volatile String mBaseUrl;



    /**
     * Chooses which header set the interceptor builds. Any value other than HWLYY or JKCS makes
     * every request throw.
     */
    private static volatile TypeOfUser mTypeOfUser;

    private static volatile String mOrgCode;

    private static volatile DisChargeMedicationConfig instance;

    /**
     * These are instance fields, but because only one instance exists they act as module-wide
     * callbacks.
     */
    private OnSelectPatientListener mOnSelectPatientListener;
    private OnSelectOrganizationListener mOnSelectOrganizationListener;
    private OnCloseModuleListener mOnCloseModuleListener;
    private OnLoginoutListener mOnLoginOutListener;

    /**
     * Created on the first HWLYY request and then reused, touched only under the class lock.
     */
    private static TreeMap<String, String> signMap;





    /**
     * Uses double-checked locking on the volatile instance field, so concurrent first calls still
     * create only one object. The method throws until init has completed.
     */
    public static DisChargeMedicationConfig getInstance() {
        if (!hasInit) {
            throw new RuntimeException("CheckAppointConfig::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            synchronized (DisChargeMedicationConfig.class) {
                if (instance == null) {
                    instance = new DisChargeMedicationConfig();
                }
            }
        }
        return instance;
    }

    public static void setTypeOfUser(TypeOfUser typeOfUser) {
        DisChargeMedicationConfig.mTypeOfUser = typeOfUser;
    }

    public static void setUtype(String utype) {
        DisChargeMedicationConfig.mUtype = utype;
    }

    public static void setToken(String token) {
        DisChargeMedicationConfig.mToken = token;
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

    public static TypeOfUser getTypeOfUser() {
        return mTypeOfUser;
    }



    /**
     * The application is registered before the checks run. hasInit is set only as the last step,
     * so a missing type or URL leaves the class uninitialized, and init can be called again once
     * the value is set.
     */
    public static void init(final Application application) {
        if (!hasInit) {
            MyApplication.setInstance(application);
            if (mTypeOfUser == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set TypeOfUser!");
            }
            if (mBaseUrl == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set baseUrl!");
            }
            initNetWork(application);
            hasInit = true;
        }
    }

    /**
     * The base URL and debug flag are copied into the engine config at this moment. Calling
     * setBaseUrl or openDebug after init does not change the engine already built.
     */
    private static void initNetWork(final Application application) {
        //初始化网络
        HttpEnginerConfig httpEnginerConfig = new HttpEnginerConfig.Builder()
                .httpRequest(new RetrofitRequest())
                .baseUrl(mBaseUrl) //【必填】
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .debug(mIsDebug)
                .build();
        HttpEnginer.init(httpEnginerConfig);
        // Runs on each request with its header and parameter maps. It adds headers into headersMap
        // in place and returns both maps wrapped in a RequestParamMap.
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
                    // One timestamp and one device id are computed per request and used both
                    // inside the sign and as headers, so the signed values match the values sent.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String device = DeviceUtil.getDeviceId(application);
                    StringBuilder sb = new StringBuilder();
                    // One map is reused across requests and cleared each time, so keys from an
                    // earlier request never enter this sign. It is only touched under the class lock.
                    synchronized (DisChargeMedicationConfig.class) {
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
                        // Request params go in after the fixed keys. A param named sn, token,
                        // utype, device or timestamp therefore replaces the fixed value inside the
                        // sign, but not in the headers.
                        signMap.putAll(paramsMap);
                        // TreeMap iterates keys in ascending String order, so the sign input is
                        // the values joined with no separator. For example, params {a=1} give the
                        // key order a, device, sn, timestamp, token, utype, so the input is "1" +
                        // device + sn + timestamp + token + utype.
                        for (String key : signMap.keySet()) {
                            sb.append(signMap.get(key));
                        }
                    }
                    // The hash is taken over the raw values, while the utype, device, token and sn
                    // headers carry URL-encoded forms. The timestamp is digits only, so it is sent
                    // unencoded.
                    headersMap.put("sign", MD5.getMD5(sb.toString()));
                    headersMap.put("timestamp", timestamp);
                    headersMap.put("utype", URLEncoder.encode(mUtype, "utf-8"));
                    headersMap.put("device", URLEncoder.encode(device, "utf-8"));
                    headersMap.put("token", URLEncoder.encode(mToken, "utf-8"));
                    headersMap.put("sn", URLEncoder.encode(mSn, "utf-8"));
                } else if (mTypeOfUser == TypeOfUser.JKCS) {
                    // 添加服务id
                    headersMap.put("X-Service-Id", "hcn.feeInquiry");
                    // For JKCS only the fixed service id and the encoded token are added, and sn
                    // and utype are not required.
                    headersMap.put("X-Access-Token", URLEncoder.encode(mToken, "utf-8"));
                } else {
                    throw new RuntimeException("CheckAppointConfig::Init::TypeOfUser invaild!");
                }

                RequestParamMap paramMap = new RequestParamMap(headersMap, paramsMap);
                return paramMap;
            }
        });

    }



    /**
     * Each listener setter returns this so calls can be chained after getInstance. Each getter
     * returns null until its listener has been set.
     */
    public DisChargeMedicationConfig setOnSelectPatientListener(OnSelectPatientListener onSelectPatientListener) {
        this.mOnSelectPatientListener = onSelectPatientListener;
        return this;
    }

    public OnSelectPatientListener getOnSelectPatientListener() {
        return mOnSelectPatientListener;
    }

    public DisChargeMedicationConfig setOnSelectOrganizationListener(OnSelectOrganizationListener onSelectOrganizationListener) {
        this.mOnSelectOrganizationListener = onSelectOrganizationListener;

        return this;
    }

    public OnSelectOrganizationListener getOnSelectOrganizationListener() {
        return mOnSelectOrganizationListener;
    }

    public DisChargeMedicationConfig setOnCloseModuleListener(OnCloseModuleListener onCloseModuleListener) {
        this.mOnCloseModuleListener = onCloseModuleListener;

        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }

    public DisChargeMedicationConfig setOnLoginOutListener(OnLoginoutListener onLoginOutListener) {
        this.mOnLoginOutListener = onLoginOutListener;

        return this;
    }

    public OnLoginoutListener getOnLoginOutListener() {
        return mOnLoginOutListener;
    }



}
