/*
 * Plain Serializable bean for one check appointment, which lets it travel in the appointmentItem
 * extra to the cancel and rebook screens, so every field must stay serializable. Accessors store
 * and return values unchanged.
 */
package com.dallavan.checkappointment.model;

import java.io.Serializable;

/**
 * 一条检查预约：申请单、患者、检查项目、时间地点、签到及缴费状态（作为Intent extra传给取消/变更预约）
 */
public class PatientAppointmentVo implements Serializable {
    /**
     * Key sent as appointmentRecordId by the cancel, time-slot query and rebook requests.
     */
    private String appointmentRecordId;
    private String checkRequestNumber;
    private String patientName;
    private String patientSex;
    private String patientAge;
    private String checkItemName;
    /**
     * Start and end are strings. The screens format the start with DateUtil.getYMDHM and the end
     * with getHM.
     */
    private String checkStartTime;
    private String checkEndTime;
    private String checkAddress;
    private String mattersNeedingAttention;
    /**
     * These are primitive ints, so an absent value reads as 0 and cannot be told apart from a real
     * 0.
     */
    private int signInSign;
    private int feeStatus;
    /**
     * Unlike the int flags, this is a boxed Long, so absence shows as null. Callers must check
     * before unboxing it to a long, or a NullPointerException is thrown.
     */
    private Long automaticCancellationRemainingSeconds;

    public String getAppointmentRecordId() {
        return appointmentRecordId;
    }

    public void setAppointmentRecordId(String appointmentRecordId) {
        this.appointmentRecordId = appointmentRecordId;
    }

    public String getCheckRequestNumber() {
        return checkRequestNumber;
    }

    public void setCheckRequestNumber(String checkRequestNumber) {
        this.checkRequestNumber = checkRequestNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public String getCheckStartTime() {
        return checkStartTime;
    }

    public void setCheckStartTime(String checkStartTime) {
        this.checkStartTime = checkStartTime;
    }

    public String getCheckEndTime() {
        return checkEndTime;
    }

    public void setCheckEndTime(String checkEndTime) {
        this.checkEndTime = checkEndTime;
    }

    public String getCheckAddress() {
        return checkAddress;
    }

    public void setCheckAddress(String checkAddress) {
        this.checkAddress = checkAddress;
    }

    public String getMattersNeedingAttention() {
        return mattersNeedingAttention;
    }

    public void setMattersNeedingAttention(String mattersNeedingAttention) {
        this.mattersNeedingAttention = mattersNeedingAttention;
    }

    public int getSignInSign() {
        return signInSign;
    }

    public void setSignInSign(int signInSign) {
        this.signInSign = signInSign;
    }

    public int getFeeStatus() {
        return feeStatus;
    }

    public void setFeeStatus(int feeStatus) {
        this.feeStatus = feeStatus;
    }

    public Long getAutomaticCancellationRemainingSeconds() {
        return automaticCancellationRemainingSeconds;
    }

    public void setAutomaticCancellationRemainingSeconds(Long automaticCancellationRemainingSeconds) {
        this.automaticCancellationRemainingSeconds = automaticCancellationRemainingSeconds;
    }
}
