/*
 * Serializable data holder for an electronic admission card, so it can travel in an Intent or
 * Bundle. Each of its eight values has a private field with a plain getter and setter, and nothing
 * is checked or converted on the way in or out.
 */
package com.dallavan.hospitalization.model;

import java.io.Serializable;

/**
 * 电子住院证：hospitalProveCode 不为空才算有住院证
 */
public class ElectronicResidentCardInfo implements Serializable {
    /**
     * Read this first: the other fields only mean something when a card exists.
     */
    private String hospitalProveCode;//住院证号
    private String diagnosis;//诊断
    private String deptCode;
    private String deptName;
    private String doctorCode;
    private String doctorName;//开证医生
    /**
     * Kept as text. No date parsing or format check happens in this class.
     */
    private String proveDate;//开证时间
    /**
     * Copied one-to-one into the appointment and submit models, which carry the same field.
     */
    private String appointmentType;

    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public void setHospitalProveCode(String hospitalProveCode) {
        this.hospitalProveCode = hospitalProveCode;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDeptCode() {
        return deptCode;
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

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getProveDate() {
        return proveDate;
    }

    public void setProveDate(String proveDate) {
        this.proveDate = proveDate;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }
}
