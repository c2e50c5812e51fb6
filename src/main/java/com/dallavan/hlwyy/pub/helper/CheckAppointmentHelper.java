/*
 * Configures the check-appointment module and bridges its callbacks into the app.
 * initCheckAppointment sets fixed configuration at application start. init sets the token, sn and
 * default patient and registers listeners that supply the hospital from the login user, measure
 * the distance from the device to a point, and open the pay and family-picker screens. For payment
 * and patient selection, the module's callback is kept in a static field. The app completes it
 * later through setPayCallback or setCheckAppointSelectPatientCallback, and each new request
 * replaces the stored callback. Closing the module resets isToPay and BaseVariable.source and
 * stops location.
 */
package com.dallavan.hlwyy.pub.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.location.OnLocationDistanceListener;
import com.dallavan.checkappointment.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.checkappointment.callback.patient.OnSelectPatientListener;
import com.dallavan.checkappointment.callback.patient.SelectPatientCallback;
import com.dallavan.checkappointment.callback.pay.OnPayListener;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.hlwyy.pub.BuildConfig;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.map_baidu.BaiduMapHelper;

public class CheckAppointmentHelper {
    /**
     * Public flag that the close-module listener resets to false.
     */
    public static boolean isToPay = false;
    /**
     * Earth radius in kilometres. getDistanceBetweenPoint scales its kilometre result by 1000 to
     * return metres.
     */
    private static final double EARTH_RADIUS = 6378.137;
    /**
     * Created lazily by the distance listener and reused across calls. The close listener stops it
     * if it exists.
     */
    private static BaiduMapHelper mBaiduMapHelper;
    private static SelectPatientCallback mSelectPatientCallback;
    private static PayResultCallback mPayResultCallback;

    /**
     * Does nothing if the module has not yet asked for a patient. cardtype must parse as an
     * integer or the conversion throws.
     */
    public static void setCheckAppointSelectPatientCallback(FamilyVo familyVo) {
        PatientInfoVo patientInfoVo = transformFamilyVoToPatientInfo(familyVo);
        if (mSelectPatientCallback != null) {
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
        }
    }

    /**
     * Delivers the pay screen's result to the callback stored by the most recent pay request.
     */
    public static void setPayCallback(boolean isSuccess) {
        if (mPayResultCallback != null) {
            mPayResultCallback.onPayResult(isSuccess);
        }
    }

    public static void initCheckAppointment(Application mApplication) {
        if (BuildConfig.DEBUG) {
            CheckAppointConfig.openDebug();
        }
        CheckAppointConfig.setBaseUrl("https://oa.hospital.example:9002/api/");
        CheckAppointConfig.setTypeOfUser(TypeOfUser.HWLYY);
        CheckAppointConfig.setIsSingleOrg(true);
        CheckAppointConfig.setUtype("1");
        CheckAppointConfig.init(mApplication);
    }

    /**
     * A null familyVo clears any previously configured default patient. The listeners capture this
     * context and loginUserVo, so a later change of user needs init again.
     */
    public static void init(final Context context, final LoginUserVo loginUserVo, FamilyVo familyVo) {
        CheckAppointConfig.setToken(loginUserVo.token);
        CheckAppointConfig.setSn(loginUserVo.sn);
        if (familyVo != null) {
            CheckAppointConfig.setPatientInfoVo(transformFamilyVoToPatientInfo(familyVo));
        } else {
            CheckAppointConfig.setPatientInfoVo(null);
        }
        CheckAppointConfig.getInstance()
                .setOnSelectOrganizationListener(new OnSingleOrganizaitonListenter() {
                    @Override
                    public OrganizationInfoVo onSignleOrganizationTransmit() {
                        // Builds a fresh organisation on every request from the coordinates and
                        // hospital code of the captured login user.
                        OrganizationInfoVo infoVo = new OrganizationInfoVo();
                        //医院编码
                        infoVo.setOrgCode(loginUserVo.getHospitalCode());
                        //医院名称
                        infoVo.setOrgName(loginUserVo.title);
                        //医院坐标--经度
                        infoVo.setLongitude(loginUserVo.longitude);
                        //医院坐标--纬度
                        infoVo.setLatitude(loginUserVo.latitude);
                        return infoVo;
                    }
                })
                .setOnLocationDistanceListener(new OnLocationDistanceListener() {


                    @Override
                    public long onLocationDistance(double latitude, double longitude) {
                        // Location is started on every request and stopped after a usable fix
                        // or when the module closes. Without a fix this returns 5 * 1000, i.e.
                        // 5000 in the metres unit of getDistanceBetweenPoint.
                        if (mBaiduMapHelper == null) {
                            mBaiduMapHelper = new BaiduMapHelper();
                        }
                        mBaiduMapHelper.startLocationService(context);
                        BDLocation bdLocation = mBaiduMapHelper.getBDLocation();
                        if (bdLocation == null) {//未定位成功
                            ToastUtil.showShort("请等待定位完成");
                            return 5 * 1000;
                        }
                        // A longitude equal to Double.MIN_VALUE counts as a failed fix. The user
                        // is offered the GPS settings, and the same 5000 fallback is returned.
                        if (bdLocation.getLongitude() == Double.MIN_VALUE) {//未定位成功提示手动开启gps
                            showLocationFailedDialog(context);
                            return 5 * 1000;
                        }
                        //当前坐标与目标坐标的距离
                        long distance = getDistanceBetweenPoint(bdLocation.getLatitude(), bdLocation.getLongitude(), latitude, longitude);
                        // Location is stopped here only after a successful measurement. Both
                        // failure branches leave it running for the next request.
                        mBaiduMapHelper.stopLocationService();
                        return distance;
                    }

                })
                .setOnPayListener(new OnPayListener() {
                    @Override
                    public void onPay(PayResultCallback payResultCallback) {
                        // Replaces any earlier pay callback, so only the latest request receives
                        // setPayCallback's result.
                        mPayResultCallback = payResultCallback;
                        ARouter.getInstance()
                                .build("/pay/PayHomeActivity")
                                .navigation();
                    }
                })
                .setOnSelectPatientListener(new OnSelectPatientListener() {
                    @Override
                    public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
                        mSelectPatientCallback = selectPatientCallback;
                        ARouter.getInstance()
                                .build("/family/ChangeFamilyActivity")
                                .withBoolean("isNeedToSelectCard",false)
                                .navigation();
                    }
                })
                .setOnCloseModuleListener(new OnCloseModuleListener() {
                    @Override
                    public void onCloseModule() {
                        isToPay = false;
                        BaseVariable.source = 0;
                        if (mBaiduMapHelper != null) {
                            mBaiduMapHelper.stopLocationService();
                        }
                    }
                })
        ;
    }


    /**
     * Runs the three-argument init first, so the module is configured before the optional route
     * target is opened. A null path only configures.
     */
    public static void init(final Context context, final LoginUserVo loginUserVo, FamilyVo familyVo,String arouterPath) {
      init(context,loginUserVo,familyVo);
        if (arouterPath != null) {
            ARouter.getInstance()
                    .build(arouterPath)
                    .navigation();
        }
    }

    /**
     * 返回单位是米
     *
     * @param lat_a 纬度1
     * @param lng_a 经度1
     * @param lat_b 纬度2
     * @param lng_b 经度2
     * @return 两点间距离（米）
     */
    private static long getDistanceBetweenPoint(double lat_a, double lng_a,
                                                double lat_b, double lng_b) {
        // Haversine formula on a sphere. For example, points (0,0) and (0,1) give b = rad(1) ≈
        // 0.0174533 and s ≈ 0.0174533 radians. That is ≈ 111.3195 km, or 111319 m after scaling
        // and truncation.
        double radLat1 = rad(lat_a);
        double radLat2 = rad(lat_b);
        double a = radLat1 - radLat2;
        double b = rad(lng_a) - rad(lng_b);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds the kilometre value to four decimals, which is 0.1 m, before converting to
        // metres. The final long cast then drops the fraction.
        s = Math.round(s * 10000) / 10000.0;
        s = s * 1000;
        return (long) s;
    }


    private static void showLocationFailedDialog(Context context) {
        // Confirm dismisses the dialog and opens the system location settings. Cancel only
        // dismisses it.
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setContent("定位失败，无法签到取号，是否打开GPS完成定位？")
                .setConfirmTextColor(ContextCompat.getColor(context, R.color.main))
                .setPositiveButton("确定", (dialog1, which) -> {
                    dialog1.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                })
                .setNegativeButton("取消", (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .create();
        dialog.show();
    }

    /**
     * 把度（°）转为弧度
     *
     * @return 弧度值
     */
    private static double rad(double d) {
        // For example, 180 degrees becomes π.
        return d * Math.PI / 180.0;
    }

    /**
     * 将FamilyVo转化为Checkappoint的PatientInfoVo
     */
    private static PatientInfoVo transformFamilyVoToPatientInfo(FamilyVo familyVo) {
        // Integer.parseInt throws NumberFormatException when cardtype is null or not a decimal
        // integer.
        PatientInfoVo infoVo = new PatientInfoVo();
        //名字
        infoVo.setPatientName(familyVo.getName());
        //证件类型
        infoVo.setPatientIdCardType(Integer.parseInt(familyVo.cardtype));
        //证件号码
        infoVo.setPatientIdCardNumber(familyVo.idcard);
        return infoVo;
    }

}
