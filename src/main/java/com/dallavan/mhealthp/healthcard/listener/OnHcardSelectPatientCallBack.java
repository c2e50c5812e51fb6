/*
 * Single-method callback that receives a FamilyVo, annotated as non-null, through selectPatient.
 */
package com.dallavan.mhealthp.healthcard.listener;

import android.support.annotation.NonNull;

import com.dallavan.mhealthp.healthcard.model.FamilyVo;

public interface OnHcardSelectPatientCallBack {
    void selectPatient(@NonNull FamilyVo familyVo);
}
