/*
 * Holds a patient's identity card type as an int and the card number as a string, supports Java
 * serialization, and its toString prints both fields inside a labeled pair of braces.
 */
package com.dallavan.pay.model;

import java.io.Serializable;

public class PatientIdentityCardInfo implements Serializable {
    private int patientIdentityCardType;
    private String patientIdentityCardNumber;


    public int getPatientIdentityCardType() {
        return patientIdentityCardType;
    }

    public void setPatientIdentityCardType(int patientIdentityCardType) {
        this.patientIdentityCardType = patientIdentityCardType;
    }

    public String getPatientIdentityCardNumber() {
        return patientIdentityCardNumber;
    }

    public void setPatientIdentityCardNumber(String patientIdentityCardNumber) {
        this.patientIdentityCardNumber = patientIdentityCardNumber;
    }

    @Override
    public String toString() {
        // Output looks like PatientIdentityCardInformation{patientIdentityCardType=1,
        // patientIdentityCardNumber='abc'}; the label differs from the class name, and a null
        // number prints as 'null'.
        final StringBuilder sb = new StringBuilder("PatientIdentityCardInformation{");
        sb.append("patientIdentityCardType=").append(patientIdentityCardType);
        sb.append(", patientIdentityCardNumber='").append(patientIdentityCardNumber).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
