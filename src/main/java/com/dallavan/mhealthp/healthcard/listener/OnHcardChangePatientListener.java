/*
 * Single-method callback; changePatient receives an OnHcardSelectPatientCallBack through which a
 * FamilyVo can be returned.
 */
package com.dallavan.mhealthp.healthcard.listener;

public interface OnHcardChangePatientListener {
    void changePatient(OnHcardSelectPatientCallBack callBack);
}
