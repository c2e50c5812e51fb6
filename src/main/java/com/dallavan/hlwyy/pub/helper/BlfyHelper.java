/*
 * Connects the medical-record copy module to this app. A lazily created singleton configures the
 * module in initBlfy with server paths, hospital identity and listeners, and those listeners route
 * the module's requests to the app's own screens and payment helpers. Patient and address
 * selection happen in two steps: the listener stores the module's callback in BlfyConfig and opens
 * a picker screen. The app later calls setBlfySelectPatientCallBack or
 * setBlfySelectAddressCallBack with the chosen FamilyVo or AddressVo, which are converted and
 * handed to the stored callback. init reads the logged-in user, so it needs a login first. It sets
 * BaseVariable.source to 4, which the destroy listener resets to 0.
 */
package com.dallavan.hlwyy.pub.helper;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.basepay.helper.HPayHelper;
import com.dallavan.basepay.helper.OriginalPayHelper;
import com.dallavan.basepay.helper.QueryPayResultHelper;
import com.dallavan.basepay.helper.listener.OnPayResultListener;
import com.dallavan.basepay.model.PayBodyVo;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnLoginOutListener;
import com.dallavan.blfy.listener.OnPayListener;
import com.dallavan.blfy.listener.OnPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultListener;
import com.dallavan.blfy.listener.OnSelectAddressCallBack;
import com.dallavan.blfy.listener.OnSelectPatientCallBack;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.hlwyy.pub.BuildConfig;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 病历复印模块的帮助类
 */
public class BlfyHelper {

    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static BlfyHelper instance;

    /**
     * Created anew for each native payment and cleared when the module closes.
     */
    private OriginalPayHelper mOriginalPayHelper;
    /**
     * Replaced by a new helper on every payment-result query the module requests.
     */
    private QueryPayResultHelper mQueryPayResultHelper;

    /**
     * Double-checked locking: the class lock is taken only while no instance exists yet.
     */
    public static BlfyHelper getInstance() {
        if (instance == null) {
            synchronized (BlfyHelper.class) {
                if (instance == null) {
                    instance = new BlfyHelper();
                }
            }
        }
        return instance;
    }

    private BlfyHelper() {

    }


    /**
     * Takes the Application so ContextUtil is initialised before BlfyConfig is set up. It
     * registers one listener for each module request: patient, address, pay, pay query, destroy
     * and logout.
     */
    public void initBlfy(Application mApplication) {
        ContextUtil.init(mApplication);
        BlfyConfig.getInstance()
                .setProjectType(BlfyConfig.ProjectType.HLWYY)
                .setDebug(BuildConfig.DEBUG)
                .setHttpUrl("https://oa.hospital.example:9002/")
                .setCommonQuestionPath("http://wxtest.vendor.example/wechatclient/#/medicalRecord/faq")
                .setCostInstructionPath("http://wxtest.vendor.example/base-service/#/protocal?key=MEDICAL_DESCRIBE_FEE")
                .setHospitalName("互联网医院")
                .setModuleId("022000")
                .setPackageName("com.dallavan.ydhlwyy.pub")
                /* 更改患者 */
                .setOnChangePatientListener(new OnChangePatientListener() {
                    @Override
                    public void changePatient(OnSelectPatientCallBack onSelectPatientCallBack) {
                        // The callback is parked in BlfyConfig before the family screen opens.
                        // setBlfySelectPatientCallBack later fetches it from there to deliver the
                        // chosen patient.
                        BlfyConfig.getInstance().setOnSelectPatientCallBack(onSelectPatientCallBack);
                        ARouter.getInstance()
                                .build("/family/ChangeFamilyActivity")
                                .withBoolean("isNeedToSelectCard",false)
                                .navigation();
                    }
                })
                /* 更改邮寄地址 */
                .setOnChangeAddressListener(new OnChangeAddressListener() {
                    @Override
                    public void changeAddress(OnSelectAddressCallBack onSelectAddressCallBack) {
                        // Same hand-off as for patients: setBlfySelectAddressCallBack later reads
                        // this callback when an address is chosen.
                        BlfyConfig.getInstance().setOnSelectAddressCallBack(onSelectAddressCallBack);
                        ARouter.getInstance()
                                .build("/address/AddressManageActivity")
                                .navigation();
                    }
                })
                 /* 支付回调 */
                .setOnPayListener(new OnPayListener() {
                    @Override
                    public void pay(RxAppCompatActivity activity, BlfyApplyRecordVo recordVo, int payPlatform, int payType, OnPayResultCallback onPayResultCallback) {
                        // Platform 1 goes to the native payment helper and platform 2 to the H5
                        // helper. Any other value starts no payment and leaves the callback
                        // uncalled.
                        if (payPlatform == 1) {//原生支付
                            startOriginalPay(activity, recordVo, payType, onPayResultCallback);
                        } else if (payPlatform == 2) {//H5支付
                            startHPay(activity, recordVo, payType, onPayResultCallback);
                        }
                    }
                })
                /* 支付结果查询 */
                .setOnQueryPayResultListener(new OnQueryPayResultListener() {
                    @Override
                    public void queryPayResult(RxAppCompatActivity activity, String outTradeNo, OnQueryPayResultCallback onQueryPayResultCallback) {
                            // Result 1 from the query helper is passed on as 1 with empty strings.
                            // Any other result becomes 2 with the error message and trade number.
                            mQueryPayResultHelper = new QueryPayResultHelper()
                                    .setOnQueryPayResultListener(new com.dallavan.basepay.helper.listener.OnQueryPayResultListener() {
                                        @Override
                                        public void payResult(int result, String errorMsg, String outTradeNo) {
                                            if (result == 1) {
                                                onQueryPayResultCallback.queryPayResult(1, "", "");
                                            } else {
                                                onQueryPayResultCallback.queryPayResult(2, errorMsg, outTradeNo);
                                            }
                                        }
                                    });
                        mQueryPayResultHelper.queryPayResult(activity, outTradeNo);
                    }
                })
                /* 关闭模块回调，在这里清理数据 */
                .setOnBlfyDestroyListener(new OnBlfyDestroyListener() {
                    @Override
                    public void destroy() {
                        // Undoes the source value 4 set by init and drops the native payment
                        // helper.
                        BaseVariable.source = 0;
                        mOriginalPayHelper = null;
                    }
                })
                 /* 用户登出，清除用户登录信息 */
                .setOnLoginOutListener(new OnLoginOutListener() {
                    @Override
                    public void loginOut() {

                        // Stored login data is cleared first. Then the logout and close-all events
                        // are posted and the login screen is opened.
                        LocalData.clearLocalData();
                        EventBus.getDefault().post(new Event<>("LogoutEvent"));
                        EventBus.getDefault().post(new Event<>("CloseAllActivityEvent", false));
                        ARouter.getInstance().build("/account/LoginActivity").navigation();
                    }
                });
    }

    private void startOriginalPay(RxAppCompatActivity activity, BlfyApplyRecordVo recordVo, int payType, OnPayResultCallback onPayResultCallback) {
        // The helper is kept in a field, so it stays referenced after this method returns until
        // the module's destroy listener clears it.
        mOriginalPayHelper = new OriginalPayHelper(activity);
        // Debug builds always charge 0.01 whatever totalFee is. The native path reports success or
        // failure to the module with a null trade number.
        mOriginalPayHelper.setAmount(BuildConfig.DEBUG ? 0.01 : recordVo.totalFee)
                .setPayType(payType)
                .setBody(getBody(recordVo))
                .setSubject("病历复印")
                .setOnPayResultListener(new OnPayResultListener() {
                    @Override
                    public void payResult(int result, String errorMsg, String outTradeNo) {
                        if (result == 1) {
                            onPayResultCallback.payResult(1, null, null);
                        } else {
                            onPayResultCallback.payResult(2, errorMsg, null);
                        }
                    }
                })
                .getPayOrderStr(activity);
    }

    private void startHPay(RxAppCompatActivity activity, BlfyApplyRecordVo recordVo, int payType, OnPayResultCallback onPayResultCallback) {
        // The H5 helper receives payType plus one, for example 1 becomes 2. Payer mobile, name and
        // hospital code come from the logged-in user. Unlike the native path, the trade number is
        // passed back to the module.
        new HPayHelper(activity)
                .setAmount(BuildConfig.DEBUG ? 0.01 : recordVo.totalFee)
                .setPayType(payType + 1)
                .setMobile(LocalData.getLoginUser().mobile)
                .setName(LocalData.getLoginUser().realname)
                .setHospitalCode(LocalData.getLoginUser().getHospitalCode())
                .setBody(getBody(recordVo))
                .setOnPayResultListener(new OnPayResultListener() {
                    @Override
                    public void payResult(int result, String errorMsg, String outTradeNo) {
                        if (result == 1) {
                            onPayResultCallback.payResult(1, null, outTradeNo);
                        } else {
                            onPayResultCallback.payResult(2, errorMsg, outTradeNo);
                        }
                    }
                })
                .getPaySignature();
    }

    //业务类型10：病历复印
    private String getBody(BlfyApplyRecordVo recordVo) {
        PayBodyVo payBodyVo = new PayBodyVo();
        // The pay body is serialised to JSON through fastjson. It carries the business type, the
        // copy-application record id and the hospitalization number.
        payBodyVo.busType = 10;
        payBodyVo.copyApplyRecordId = recordVo.copyApplyRecordId;
        payBodyVo.hospitalizationNumber = recordVo.hospitalizationNumber;
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(payBodyVo);
        return jsonObject.toString();
    }

    /**
     * cardtype must be a decimal integer string, otherwise Integer.valueOf throws
     * NumberFormatException. If the module has no stored callback, the converted patient is
     * dropped.
     */
    public static void setBlfySelectPatientCallBack(FamilyVo familyVo) {
        BlfyPatientVo patientVo = new BlfyPatientVo();
        patientVo.patientName = familyVo.realname;
        patientVo.patientIdentityCardType = Integer.valueOf(familyVo.cardtype);
        patientVo.patientIdentityCardNumber = familyVo.idcard;
        OnSelectPatientCallBack onSelectPatientCallBack = BlfyConfig.getInstance().getOnSelectPatientCallBack();
        if (onSelectPatientCallBack != null) {
            onSelectPatientCallBack.selectPatient(patientVo);
        }
    }

    /**
     * Converts the chosen address and delivers it only if the module registered a callback through
     * its change-address request.
     */
    public static void setBlfySelectAddressCallBack(AddressVo addressVo) {
        OnSelectAddressCallBack onSelectAddressCallBack = BlfyConfig.getInstance().getOnSelectAddressCallBack();
        if (onSelectAddressCallBack != null) {
            onSelectAddressCallBack.selectAddress(getBlfyAddressVo(addressVo));
        }
    }

    /**
     * Reads the current login user, so it must run after login. The default patient comes from the
     * FamilyVo saved under "SelectedFamilyVo".
     */
    public void init() {
        BaseVariable.source = 4;
        BlfyConfig.getInstance()
                .setToken(LocalData.getLoginUser().token)
                .setSn(LocalData.getLoginUser().sn)
                .setDefaultPatient(getInstance().getDefaultPatientVo())
                .setHospitalCode(LocalData.getLoginUser().getHospitalCode());
    }

    /**
     * Returns null when no family member is saved, which leaves the module without a default
     * patient.
     */
    private BlfyPatientVo getDefaultPatientVo() {
        FamilyVo familyVo = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
        if (familyVo == null) {
            return null;
        }
        BlfyPatientVo patientVo = new BlfyPatientVo();
        patientVo.patientName = familyVo.realname;
        patientVo.patientIdentityCardType = Integer.valueOf(familyVo.cardtype);
        patientVo.patientIdentityCardNumber = familyVo.idcard;
        return patientVo;
    }

    public static void setDefaultAddressVo(AddressVo addressVo) {
        BlfyConfig.getInstance().setDefaultAddress(getBlfyAddressVo(addressVo));
    }

    /**
     * Maps only the consignee name, phone and the combined address string from
     * AddressVo.getAddress().
     */
    private static BlfyAddressVo getBlfyAddressVo(AddressVo addressVo) {
        BlfyAddressVo blfyAddressVo = new BlfyAddressVo();
        blfyAddressVo.name = addressVo.consigneeName;
        blfyAddressVo.mobile = addressVo.consigneePhone;
        blfyAddressVo.address = addressVo.getAddress();
        return blfyAddressVo;
    }
}
