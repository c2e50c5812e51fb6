/*
 * Holds the module's global settings in static fields and builds the HTTP layer from them. Callers
 * set the user type and base URL (and, optionally, debug) through the static setters, then call
 * init once. init checks those two values, configures HttpEnginer and registers a function that
 * adds auth headers to request headers. Token, sn and utype are read inside that function, so they
 * may be set or changed after init. Only after init does getInstance hand out the single instance,
 * which holds per-module listeners set through chainable setters.
 */
package com.dallavan.checkappointment.moduleconfig;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.dallavan.checkappointment.MyApplication;
import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.OnLoginoutListener;
import com.dallavan.checkappointment.callback.location.OnLocationDistanceListener;
import com.dallavan.checkappointment.callback.organization.OnSelectOrganizationListener;
import com.dallavan.checkappointment.callback.patient.OnSelectPatientListener;
import com.dallavan.checkappointment.callback.pay.OnPayListener;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.HttpEnginerConfig;
import com.dallavan.checkbaselib.http.RequestParamMap;
import com.dallavan.checkbaselib.http.request.retrofit.RetrofitRequest;
import com.dallavan.checkcommon.utils.DeviceUtil;
import com.dallavan.checkcommon.utils.MD5;

import io.reactivex.functions.BiFunction;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description: 模块配置类
 */
public class CheckAppointConfig {

    /**
     * Created lazily by getInstance. It is volatile so that the double-checked lock there
     * publishes a fully built object.
     */
    private static volatile CheckAppointConfig instance;

    private volatile static boolean hasInit;//是否初始化
    /**
     * Must be set before init, which throws if it is still null.
     */
    private volatile static TypeOfUser mTypeOfUser;//用户类型
    private volatile static String mToken;//token
    private volatile static String mSn;//HWLYY类型用户使用
    private volatile static String mUtype;//HWLYY类型用户使用
    private volatile static String mBaseUrl;//httpHelper的baseUrl
    private volatile static boolean mIsSingleOrg;//是否仅有单一机构
    private volatile static boolean mIsDebug;//是否debug
    /**
     * Plain storage: the setters below store these values without checking mIsSingleOrg.
     */
    private volatile static PatientInfoVo mPatientInfoVo;//isSingleOrg==true时使用
    private volatile static OrganizationInfoVo mOrgInfoVo;//isSingleOrg==true时使用
    private volatile static String mOrgCode;//isSingleOrg==true时使用
    private volatile static String mHospitalCode;//医院编码
    /**
     * Reused for every HWLYY signature. It is a TreeMap so that its keys come out in ascending
     * order, and it is only touched while the class lock is held.
     */
    private static TreeMap<String, String> signMap;// sign拼接参数

    private Class<? extends FragmentActivity> mOpenInterceptActivityClazz;// 用来查询是否开启拦截的类名
    private OnSelectPatientListener mOnSelectPatientListener;
    private OnSelectOrganizationListener mOnSelectOrganizationListener;
    private OnLocationDistanceListener mOnLocationDistanceListener;
    private OnPayListener mOnPayListener;
    private OnCloseModuleListener mOnCloseModuleListener;
    private OnLoginoutListener mOnLoginOutListener;

    public static String getmHospitalCode() {
        return mHospitalCode;
    }

    public static void setmHospitalCode(String mHospitalCode) {
        CheckAppointConfig.mHospitalCode = mHospitalCode;
    }

    /**
     * Fails fast until init has succeeded, so no listeners can be attached before the HTTP layer
     * exists. The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CheckAppointConfig getInstance() {
        if (!hasInit) {
            throw new RuntimeException("CheckAppointConfig::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            synchronized (CheckAppointConfig.class) {
                if (instance == null) {
                    instance = new CheckAppointConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 设置用户类型
     *
     * @param typeOfUser TypeOfUser
     */
    public static void setTypeOfUser(TypeOfUser typeOfUser) {
        mTypeOfUser = typeOfUser;
    }

    /**
     * 获取用户类型
     *
     * @return TypeOfUser
     */
    public static TypeOfUser getTypeOfUser() {
        return mTypeOfUser;
    }

    /**
     * 设置用户utype
     *
     * @param utype String
     */
    public static void setUtype(String utype) {
        mUtype = utype;
    }

    /**
     * 设置token
     *
     * @param token String
     */
    public static void setToken(String token) {
        mToken = token;
    }

    /**
     * 设置是否有单一机构
     *
     * @param IsSingleOrg boolean
     */
    public static void setIsSingleOrg(boolean IsSingleOrg) {
        mIsSingleOrg = IsSingleOrg;
    }

    /**
     * 获取是否有单一机构
     *
     * @return boolean
     */
    public static boolean getIsSingleOrg() {
        return mIsSingleOrg;
    }

    /**
     * 设置HttpHelper 的baseUrl
     *
     * @param baseUrl String
     */
    public static void setBaseUrl(String baseUrl) {
        // Read only during init, so a later call does not change the URL already given to
        // HttpEnginer.
        mBaseUrl = baseUrl;
    }

    /**
     * 设置sn
     *
     * @param sn String
     */
    public static void setSn(String sn) {
        mSn = sn;
    }

    /**
     * 开启debug打印log
     */
    public static void openDebug() {
        // Read only when init builds the HTTP config, so it takes effect only if called before
        // init.
        mIsDebug = true;
    }

    /**
     * 设置当前就诊人信息（单机构时使用）
     *
     * @param setPatientInfoVo PatientInfoVo
     */
    public static void setPatientInfoVo(PatientInfoVo setPatientInfoVo) {
        mPatientInfoVo = setPatientInfoVo;
    }

    /**
     * 获取当前就诊人信息（单机构时使用）
     *
     * @return PatientInfoVo
     */
    public static PatientInfoVo getPatientInfoVo() {
        return mPatientInfoVo;
    }

    /**
     * 设置当前机构信息（单机构时使用）
     *
     * @param infoVo OrganizationInfoVo
     */
    public static void setOrgInfoVo(OrganizationInfoVo infoVo) {
        mOrgInfoVo = infoVo;
    }

    /**
     * 获取当前机构信息（单机构时使用）
     *
     * @return OrganizationInfoVo
     */
    public static OrganizationInfoVo getOrgInfo() {
        return mOrgInfoVo;
    }

    /**
     * 设置当前机构code（单机构时使用）
     *
     * @param orgCode String
     */
    public static void setOrgCode(String orgCode) {
        mOrgCode = orgCode;
    }

    /**
     * 获取当前机构code（单机构时使用）
     *
     * @return String
     */
    public static String getOrgCode() {
        return mOrgCode;
    }

    /**
     * Description: 初始化，在Application中调用
     */
    public static void init(Application application) {
        // Runs once. After a successful call, further calls return at once and do not rebuild the
        // network layer.
        if (!hasInit) {
            // The application is stored before the checks below. A failed call therefore still
            // sets it while hasInit stays false, and init can be called again once the missing
            // values are set.
            MyApplication.setInstance(application);
            if(mTypeOfUser == null){
                throw new RuntimeException("CheckAppointConfig::Init::must set TypeOfUser!");
            }
            if(mBaseUrl == null){
                throw new RuntimeException("CheckAppointConfig::Init::must set baseUrl!");
            }
            // hasInit is set only after the network layer is configured. A throw from any check or
            // from here leaves the module uninitialised.
            initNetWork(application);
            hasInit = true;
        }
    }

    /**
     * Description: 初始化httpHelper
     */
    private static void initNetWork(final Application application) {
        // Requests go through Retrofit with a JSON media type. baseUrl and the debug flag are
        // copied in at this moment.
        HttpEnginerConfig httpEnginerConfig = new HttpEnginerConfig.Builder()
                .httpRequest(new RetrofitRequest())
                .baseUrl(mBaseUrl)
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .debug(mIsDebug)
                .build();
        HttpEnginer.init(httpEnginerConfig);
        // The registered function takes the header and parameter maps and returns them wrapped in
        // a RequestParamMap, after adding headers that depend on the user type.
        HttpEnginer.setOnInterceptFunction(new BiFunction<Map<String, String>, Map<String, String>, RequestParamMap>() {
            @Override
            public RequestParamMap apply(Map<String, String> headersMap, Map<String, String> paramsMap) throws Exception {
                // The token is checked here rather than in init, so a request fails with this
                // exception if the token was never set.
                if(mToken == null){
                    throw new RuntimeException("CheckAppointConfig::Init::must set token!");
                }
                if (mTypeOfUser == TypeOfUser.HWLYY) {
                    if(mSn == null || mUtype == null){
                        throw new RuntimeException("CheckAppointConfig::Init::must set sn and utype!");
                    }
                    // The same timestamp string goes into both the signature and the header.
                    final String timestamp = String.valueOf(System.currentTimeMillis());
                    String device = DeviceUtil.getDeviceId(application);
                    StringBuilder sb = new StringBuilder();
                    // The lock guards the shared signMap, which is cleared and refilled on each
                    // call. Without it, two threads could mix their entries.
                    synchronized (CheckAppointConfig.class) {
                        if(signMap == null){
                            signMap = new java.util.TreeMap<>();
                        } else {
                            signMap.clear();
                        }
                        signMap.put("sn", mSn);
                        signMap.put("token", mToken);
                        signMap.put("utype", mUtype);
                        signMap.put("device", device);
                        signMap.put("timestamp", timestamp);
                        // Request parameters are added after the fixed entries. A parameter with
                        // the same key as one of them (sn, for example) therefore replaces that
                        // value in the signature.
                        signMap.putAll(paramsMap);
                        // Only values are joined, in ascending key order and with no separator.
                        // For example, with a parameter page=1 the keys sort as device, page, sn,
                        // timestamp, token, utype. The string is then the device id, then 1, then
                        // the sn, timestamp, token and utype values.
                        for (String key : signMap.keySet()) {
                            sb.append(signMap.get(key));
                        }
                    }
                    // The signature is computed from the raw values, while the headers below carry
                    // URL-encoded versions of them.
                    headersMap.put("sign", MD5.getMD5(sb.toString()));
                    headersMap.put("timestamp", timestamp);
                    headersMap.put("utype",  URLEncoder.encode(mUtype, "utf-8"));
                    headersMap.put("device", URLEncoder.encode(device, "utf-8"));
                    headersMap.put("token", URLEncoder.encode(mToken, "utf-8"));
                    headersMap.put("sn", URLEncoder.encode(mSn, "utf-8"));

                } else if (mTypeOfUser == TypeOfUser.JKCS) {
                    // JKCS users send only the URL-encoded token and a JSON content type, with no
                    // signature.
                    headersMap.put("X-Access-Token", URLEncoder.encode(mToken, "utf-8"));
                    headersMap.put("Content-type", "application/json");

                } else {
                    // Any other user type, including null, makes every request fail here.
                    throw new RuntimeException("CheckAppointConfig::Init::TypeOfUser invaild!");
                }
                RequestParamMap paramMap = new RequestParamMap(headersMap, paramsMap);
                return paramMap;
            }
        });
    }

    /**
     * Description: 设置进入模块时原生类是否需要判定已登录已绑定且已选中就诊人
     *
     * @param openInterceptActivityClazz 继承自FragmentActivity的类
     */
    public CheckAppointConfig setOpenInterceptActivity(Class<? extends FragmentActivity> openInterceptActivityClazz) {
        // Returns this so that setters can be chained after getInstance().
        mOpenInterceptActivityClazz = openInterceptActivityClazz;
        return this;
    }

    /**
     * Returns a raw Class, so callers get no compile-time guarantee that it is a FragmentActivity
     * subclass.
     */
    public Class getOpenInterceptActivityClazz() {
        return mOpenInterceptActivityClazz;
    }


    /**
     * Description: 是否需要选中候诊人相关的回调（设置切换监听、拦截监听）
     *
     * @param onSelectPatientListener OnSelectPatientListener
     */
    public CheckAppointConfig setOnSelectPatientListener(OnSelectPatientListener onSelectPatientListener) {
        // Listeners live on the single instance, so setting one replaces any earlier listener of
        // the same kind.
        mOnSelectPatientListener = onSelectPatientListener;
        return this;
    }

    public OnSelectPatientListener getOnSelectPatientListener() {
        return mOnSelectPatientListener;
    }

    /**
     * Description: 选择机构相关的回调
     *
     * @param onSelectOrganizationListener OnSelectOrganizationListener
     */
    public CheckAppointConfig setOnSelectOrganizationListener(OnSelectOrganizationListener onSelectOrganizationListener) {
        mOnSelectOrganizationListener = onSelectOrganizationListener;
        return this;
    }

    public OnSelectOrganizationListener getOnSelectOrganizationListener() {
        return mOnSelectOrganizationListener;
    }

    /**
     * Description: 获取地址与距离
     *
     * @param locationDistanceListener OnLocationDistanceListener
     */
    public CheckAppointConfig setOnLocationDistanceListener(OnLocationDistanceListener locationDistanceListener) {
        mOnLocationDistanceListener = locationDistanceListener;
        return this;
    }

    public OnLocationDistanceListener getOnLocationDistanceListener() {
        return mOnLocationDistanceListener;
    }

    /**
     * Description: 支付回调
     *
     * @param payListener OnPayListener
     */
    public CheckAppointConfig setOnPayListener(OnPayListener payListener) {
        mOnPayListener = payListener;
        return this;
    }

    public OnPayListener getOnPayListener() {
        return mOnPayListener;
    }

    /**
     * Description: 关闭模块回調
     *
     * @param onCloseModuleListener OnCloseModuleListener
     */
    public CheckAppointConfig setOnCloseModuleListener(OnCloseModuleListener onCloseModuleListener) {
        mOnCloseModuleListener = onCloseModuleListener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }

    /**
     * Description: 登出回调
     *
     * @param onLoginOutListener OnLoginoutListener
     */
    public CheckAppointConfig setOnLoginOutListener(OnLoginoutListener onLoginOutListener) {
        mOnLoginOutListener = onLoginOutListener;
        return this;
    }

    /**
     * Returns null until a listener is set, so callers must check before use.
     */
    public OnLoginoutListener getOnLoginOutListener() {
        return mOnLoginOutListener;
    }
}
