/*
 * One method: the host gets a callback and answers through it.
 */
package com.dallavan.dischargemedication.callback.patient;

/**
 * 由宿主选择就诊人
 */
public interface OnSelectPatientListener {
    void onPatientSelect(SelectPatientCallback callback);
}
