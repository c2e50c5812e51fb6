/*
 * Receives the selected patient, whose argument is marked non-null.
 */
package com.dallavan.blfy.listener;

import android.support.annotation.NonNull;

import com.dallavan.blfy.model.BlfyPatientVo;

public interface OnSelectPatientCallBack {
    void selectPatient(@NonNull BlfyPatientVo patientVo);
}
