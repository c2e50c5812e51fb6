/*
 * Asks the implementer to pick a patient and report it through the given callback.
 */
package com.dallavan.blfy.listener;

public interface OnChangePatientListener {
    void changePatient(final OnSelectPatientCallBack callBack);
}
