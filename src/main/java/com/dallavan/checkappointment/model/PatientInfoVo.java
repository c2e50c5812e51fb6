/*
 * Plain data holder for the patient a check is booked for. It holds a name, an ID card type and an
 * ID card number, which are read and written only through the getters and setters.
 */
package com.dallavan.checkappointment.model;

/**
 * 就诊人：姓名、证件类型、证件号码
 */
public class PatientInfoVo {
    private String patientName;
    /**
     * The card type is an int code, so it reads as 0 until setPatientIdCardType is called.
     */
    private int patientIdCardType;
    /**
     * The number is kept as a String, so it keeps any letters or leading zeros exactly as they
     * were given.
     */
    private String patientIdCardNumber;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPatientIdCardType() {
        return patientIdCardType;
    }

    public void setPatientIdCardType(int patientIdCardType) {
        this.patientIdCardType = patientIdCardType;
    }

    public String getPatientIdCardNumber() {
        return patientIdCardNumber;
    }

    public void setPatientIdCardNumber(String patientIdCardNumber) {
        this.patientIdCardNumber = patientIdCardNumber;
    }
}
