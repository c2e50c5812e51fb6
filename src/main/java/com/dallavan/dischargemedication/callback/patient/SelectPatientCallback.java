/*
 * One abstract method, so the host may pass a lambda.
 */
package com.dallavan.dischargemedication.callback.patient;

import com.dallavan.dischargemedication.model.PatientInfoVo;

/**
 * 宿主选好就诊人后回调
 */
public interface SelectPatientCallback {
    void onSelectPatientReceiver(PatientInfoVo patientInfoVo);
}
