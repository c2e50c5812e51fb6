/*
 * Serializable record of one inpatient appointment. It holds the admission card it came from, the
 * patient and contact details, and the booked ward type and admission date. Fields are public and
 * have getters but no setters, so values are written straight to the fields.
 */
package com.dallavan.hospitalization.model;

import java.io.Serializable;

/**
 * 住院预约记录：status 01 已预约，02 已确认，03 已取消；recordId 为 0 表示没有预约
 */
public class HospitalizationAppointmentInfo implements Serializable {
    /**
     * An int, so a record that never gets an id reads as 0, the "no appointment" value.
     */
    public int recordId;
    /**
     * Matched as two-digit text, so "01" and "1" are different values.
     */
    public String status;
    public String hospitalProveCode;//住院证号
    public String proveDate;//开证时间
    public String deptCode;
    public String deptName;
    public String doctorCode;
    public String doctorName;
    public String appointmentType;
    public String diagnosis;
    public String hospitalName;
    public String personName;//住院人姓名
    public String certificateTypeText;//证件类型
    /**
     * Shown together with certificateTypeText; this class keeps only the type's display text, not
     * a type code.
     */
    public String certificateNo;//证件号
    public String patientMobile;//住院人手机号
    public String contacts;//联系人
    public String contactsPhone;//联系人电话
    public String wardTypeName;//预约病房类型
    /**
     * Stored as text, not a Date. The format given is not checked anywhere in this class.
     */
    public String expectDate;//预约住院日期 yyyy-MM-dd HH:mm:ss
    /**
     * A separate field from wardTypeName, which holds the booked ward type.
     */
    public String noticeWardType;//通知入住的病房类型

    public int getRecordId() {
        return recordId;
    }

    public String getStatus() {
        return status;
    }

    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public String getProveDate() {
        return proveDate;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getCertificateTypeText() {
        return certificateTypeText;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public String getWardTypeName() {
        return wardTypeName;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public String getNoticeWardType() {
        return noticeWardType;
    }
}
