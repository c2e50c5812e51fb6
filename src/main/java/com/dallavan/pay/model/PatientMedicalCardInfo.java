/*
 * Holds a patient's medical card type as an int and the card number as a string, supports Java
 * serialization, and its toString prints both fields inside a labeled pair of braces.
 */
package com.dallavan.pay.model;

import java.io.Serializable;

public class PatientMedicalCardInfo implements Serializable {
    private int patientMedicalCardType;//就诊卡类型
    private String patientMedicalCardNumber;//就诊卡号码

    public int getPatientMedicalCardType() {
        return patientMedicalCardType;
    }

    public void setPatientMedicalCardType(int patientMedicalCardType) {
        this.patientMedicalCardType = patientMedicalCardType;
    }

    public String getPatientMedicalCardNumber() {
        return patientMedicalCardNumber;
    }

    public void setPatientMedicalCardNumber(String patientMedicalCardNumber) {
        this.patientMedicalCardNumber = patientMedicalCardNumber;
    }

    @Override
    public String toString() {
        // Output looks like PatientMedicalCardInformation{patientMedicalCardType=2,
        // patientMedicalCardNumber='abc'}; the type prints 0 when it was never set.
        final StringBuilder sb = new StringBuilder("PatientMedicalCardInformation{");
        sb.append("patientMedicalCardType=").append(patientMedicalCardType);
        sb.append(", patientMedicalCardNumber='").append(patientMedicalCardNumber).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
