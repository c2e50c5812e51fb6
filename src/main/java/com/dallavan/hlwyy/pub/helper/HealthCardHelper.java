/*
 * Opens the health-card module for the logged-in user. init marks BaseVariable.source as 5 and
 * configures the HcardConfig singleton with the login user's token, sn and hospital code plus
 * listeners. It then presets the patient cached under SelectedFamilyVo and starts
 * HealthCardMainActivity. Patient changes park the module's callback and are answered by
 * setDMSelectPatientCallback. transformFamilyVo maps the app's FamilyVo to the module's own
 * FamilyVo, recoding card types through transformCardType.
 */
package com.dallavan.hlwyy.pub.helper;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.BuildConfig;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.mhealthp.healthcard.HcardConfig;
import com.dallavan.mhealthp.healthcard.activity.HealthCardMainActivity;
import com.dallavan.mhealthp.healthcard.listener.OnAgreementClickListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangePatientListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardSelectPatientCallBack;

import org.greenrobot.eventbus.EventBus;

public class HealthCardHelper {

	/**
	 * Callback from the module's latest change-patient request; overwritten per request, never
	 * cleared.
	 */
	private static OnHcardSelectPatientCallBack mSelectPatientCallback;

	public static void setDMSelectPatientCallback(FamilyVo familyVo) {
		com.dallavan.mhealthp.healthcard.model.FamilyVo patientInfoVo = transformFamilyVo(familyVo);
		// With no pending request the converted member is discarded.
		if (mSelectPatientCallback != null) {
			mSelectPatientCallback.selectPatient(patientInfoVo);
		}
	}

	public static void init(Context context) {
		BaseVariable.source = 5;

		// When this yields null, the default patient below is set to null.
		FamilyVo cacheFamilyVo = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);

		HcardConfig.getInstance()
				.setProjectType(HcardConfig.ProjectType.HLWYY)
				.setDebug(BuildConfig.DEBUG)
				.setHttpUrl("https://app-server.example:9002/")
				.setToken(LocalData.getLoginUser().token)
				.setSn(LocalData.getLoginUser().sn)
				.setHospitalCode(LocalData.getLoginUser().getHospitalCode())
				.setOnHcardChangePatientListener(new OnHcardChangePatientListener() {
					@Override
					public void changePatient(OnHcardSelectPatientCallBack selectPatientCallBack) {
						mSelectPatientCallback = selectPatientCallBack;
						ARouter.getInstance()
								.build("/family/ChangeFamilyActivity")
								.withBoolean("isNeedToSelectCard", false)
								.navigation();
					}
				})
				.setOnAgreementClickListener(new OnAgreementClickListener() {
					@Override
					public void clickAgreement() {
						ARouter.getInstance()
								.build("/common/WebActivity")
								.withString("title", "电子健康卡协议")
								.withString("url", "https://app-server.example:9002/#/protocal?key=EHC_protocol")
								.navigation();
					}
				})
				.setOnCloseModuleListener(() -> BaseVariable.source = 0)
				.setOnLoginOutListener(() -> {
					// Local login data is cleared and logout and close-all events are broadcast
					// before the login screen is opened.
					LocalData.clearLocalData();
					EventBus.getDefault().post(new Event<>("LogoutEvent"));
					EventBus.getDefault().post(new Event<>("CloseAllActivityEvent", false));
					ARouter.getInstance().build("/account/LoginActivity").navigation();
				});

		HcardConfig.getInstance().setDefaultPatient(cacheFamilyVo != null ? transformFamilyVo(cacheFamilyVo) : null);

		context.startActivity(new Intent(context, HealthCardMainActivity.class));
	}

	private static com.dallavan.mhealthp.healthcard.model.FamilyVo transformFamilyVo(FamilyVo patientInfo) {
		com.dallavan.mhealthp.healthcard.model.FamilyVo familyVo = new com.dallavan.mhealthp.healthcard.model.FamilyVo();
		familyVo.personName = patientInfo.realname;
		// Writes into the nested certificate, so a new module FamilyVo must already hold one.
		familyVo.certificate.certificateNo = patientInfo.idcard;
		familyVo.certificate.certificateType = transformCardType(patientInfo.cardtype);
		// Concatenation turns the sex code into its string form, e.g. 1 becomes "1".
		familyVo.sex = patientInfo.sexcode + "";
		familyVo.phoneNo = patientInfo.mobile;
		familyVo.mpiId = patientInfo.patientcode;
		familyVo.dob = patientInfo.getBirthday();
		return familyVo;
	}

	/**
	 * 转换证件类型
	 */
	private static String transformCardType(String cardtype) {
		// Recodes the app's card type into the module's codes, e.g. "3" gives "11"; an unlisted
		// value gives "" and a null cardtype throws NullPointerException.
		switch (cardtype) {
			case "1":
				return "01";
			case "2":
				return "04";
			case "3":
				return "11";
			case "6":
				return "06";
			case "7":
				return "07";
			case "8":
				return "03";
			default:
				return "";
		}
	}
}
