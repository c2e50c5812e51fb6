/*
 * Bridges the app's login and family data into the discharge-medication module.
 * initDischargeMedication applies module-wide settings for the Application. init then supplies
 * each session's token, sn, starting patient and listeners. When the module asks for a patient,
 * its callback is parked in a static field and the family chooser opens. A later
 * setDMSelectPatientCallback call converts the chosen member and answers through that parked
 * callback, and closing the module resets BaseVariable.source to 0.
 */
package com.dallavan.hlwyy.pub.helper;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.dischargemedication.callback.patient.OnSelectPatientListener;
import com.dallavan.dischargemedication.callback.patient.SelectPatientCallback;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.dallavan.hlwyy.pub.BuildConfig;

public class DischargeMedicationHelper {

	/**
	 * Latest callback handed over by the module; null until the first request, replaced by each
	 * new one and never cleared.
	 */
	private static SelectPatientCallback mSelectPatientCallback;

	/**
	 * Conversion runs before the null check, so a bad cardtype throws even when no request is
	 * pending; with no callback the result is simply dropped.
	 */
	public static void setDMSelectPatientCallback(FamilyVo familyVo) {
		PatientInfoVo patientInfoVo = transformFamilyVoToPatientInfo(familyVo);
		if (mSelectPatientCallback != null) {
			mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
		}
	}

	public static void initDischargeMedication(Application application) {
		// Debug mode follows this app's build type.
		if (BuildConfig.DEBUG) {
			DisChargeMedicationConfig.openDebug();
		}
		DisChargeMedicationConfig.setBaseUrl("https://app-server.example:9002/api/");
		DisChargeMedicationConfig.setTypeOfUser(TypeOfUser.HWLYY);
		DisChargeMedicationConfig.setIsSingleOrg(true);
		DisChargeMedicationConfig.setUtype("1");

		DisChargeMedicationConfig.init(application);
	}


	/**
	 * loginUserVo must be non-null; a null familyVo explicitly clears any patient set by an
	 * earlier call.
	 */
	public static void init(final LoginUserVo loginUserVo, FamilyVo familyVo) {
		DisChargeMedicationConfig.setToken(loginUserVo.token);
		DisChargeMedicationConfig.setSn(loginUserVo.sn);
		if (familyVo != null) {
			PatientInfoVo patientInfoVo = transformFamilyVoToPatientInfo(familyVo);
			DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
		} else {
			DisChargeMedicationConfig.setPatientInfoVo(null);
		}

		DisChargeMedicationConfig.getInstance()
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
					public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
						// Stored before navigating so the chooser's answer has a callback to
						// reach.
						mSelectPatientCallback = selectPatientCallback;
						ARouter.getInstance()
								.build("/family/ChangeFamilyActivity")
								.withBoolean("isNeedToSelectCard", false)
								.navigation();
					}
				})
				.setOnCloseModuleListener(new OnCloseModuleListener() {
					@Override
					public void onCloseModule() {
						BaseVariable.source = 0;
					}
				});
	}

	public static void init(LoginUserVo loginUserVo, FamilyVo familyVo, String arouterPath) {
		init(loginUserVo, familyVo);
		// A null path only performs the setup.
		if (arouterPath != null) {
			ARouter.getInstance().build(arouterPath).navigation();
		}
	}

	private static PatientInfoVo transformFamilyVoToPatientInfo(FamilyVo familyVo) {
		PatientInfoVo patientInfoVo = new PatientInfoVo();
		patientInfoVo.setPatientName(familyVo.getName());
		// cardtype must be a numeric string, or parseInt throws NumberFormatException.
		patientInfoVo.setPatientIdCardType(Integer.parseInt(familyVo.cardtype));
		patientInfoVo.setPatientIdCardNumber(familyVo.idcard);
		patientInfoVo.setPatientCode(familyVo.patientcode);
		return patientInfoVo;
	}
}
