/*
 * Serializable form data for an inpatient booking, filled in on the patient-info screen and handed
 * to the confirm screen. All fields are private. Most have a getter and a setter. recordId,
 * patientCode, deptCode, relation, proveDate, appointmentType, diagnosis, householdAddress and
 * wardTypeName have only setters, so this class gives no way to read them back. Setters store
 * values as given, with no checks.
 */
package com.dallavan.hospitalization.model;

import java.io.Serializable;

/**
 * 住院预约提交信息：确认住院人信息页填好后交给预约确认页提交
 */
public class HospitalizationAppointmentSubmitInfo implements Serializable {
    /**
     * Stays 0 when setRecordId is never called, which HospitalizationAppointmentInfo treats as "no
     * appointment".
     */
    private int recordId;
    private String hospitalCode;
    private String patientCode;
    private String hospitalName;
    private String certificateNo;
    /**
     * Stored as a type value, while HospitalizationAppointmentInfo keeps the type's display text.
     * certificateNo and certificateType are set separately, and nothing here checks one against
     * the other.
     */
    private String certificateType;
    private String deptCode;
    private String deptName;
    /**
     * patientMobile, contacts and contactsPhone are free strings with no phone-number format check
     * here.
     */
    private String patientMobile;
    private String contacts;
    private String contactsPhone;
    /**
     * Setter-only, stored as given.
     */
    private String relation;
    private String hospitalProveCode;
    /**
     * Setter-only text copied from the admission card; no date check is done.
     */
    private String proveDate;
    private String doctorName;
    private String doctorCode;
    /**
     * Plain int: 0 if never set, and no range check is done.
     */
    private int age;
    private String appointmentType;
    private String diagnosis;
    /**
     * The four address fields are set one by one. An empty or null value is kept as it is.
     */
    private String presentAddress;
    private String placeOfOrigin;
    private String birthplace;
    private String householdAddress;
    /**
     * wardType and wardTypeName are set separately, and nothing here keeps them matching.
     */
    private String wardType;
    private String wardTypeName;
    /**
     * Kept as text. JudgeDate.isDate can test it against a pattern before it is stored.
     */
    private String expectDate;

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public void setHospitalProveCode(String hospitalProveCode) {
        this.hospitalProveCode = hospitalProveCode;
    }

    public void setProveDate(String proveDate) {
        this.proveDate = proveDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getPresentAddress() {
        return presentAddress;
    }

    public void setPresentAddress(String presentAddress) {
        this.presentAddress = presentAddress;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public void setPlaceOfOrigin(String placeOfOrigin) {
        this.placeOfOrigin = placeOfOrigin;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

    public String getWardType() {
        return wardType;
    }

    public void setWardType(String wardType) {
        this.wardType = wardType;
    }

    public void setWardTypeName(String wardTypeName) {
        this.wardTypeName = wardTypeName;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }
}
