/*
 * Carries the chosen patient back from the host as a PatientInfoVo.
 */
package com.dallavan.checkappointment.callback.patient;

import com.dallavan.checkappointment.model.PatientInfoVo;

/**
 * 宿主选好就诊人后回调
 */
public interface SelectPatientCallback {
    void onSelectPatientReceiver(PatientInfoVo patientInfoVo);
}
