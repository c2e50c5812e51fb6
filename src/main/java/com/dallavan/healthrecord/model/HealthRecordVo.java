/*
 * Holds one visit record: visit time, patient, hospital, department, doctor, visit type, diagnosis
 * and several record numbers, kept in private fields behind plain getters and setters. To move it
 * between Android components, writeToParcel writes the twenty-one fields in declaration order and
 * the protected Parcel constructor reads them back in that same order. CREATOR calls that
 * constructor. The two method bodies must stay aligned, because a mismatch shifts every later
 * field. Any string may be null, since writeString and readString carry null through.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 健康档案数据model
 */
public class HealthRecordVo implements Parcelable {
    /**
     * 就诊时间
     */

    private String dateOfConsultation;
    /**
     * 就诊人编码
     */
    private String patientCode;
    /**
     * 就诊人姓名
     */
    private String patientName;
    /**
     * 医院编码
     */
    private String hospitalCode;
    /**
     * 医院名称
     */
    private String hospitalName;
    /**
     * 科室编码
     */
    private String departmentCode;
    /**
     * 科室名称
     */
    private String departmentName;

    /**
     * 就诊人性质
     */
    private String patientNature;

    /**
     * 就诊人性别
     */
    private String patientSex;
    /**
     * 就诊人年龄
     */
    private String patientAge;
    /**
     * 就诊医生编码
     */
    private String doctorCode;
    /**
     * 就诊医生名称
     */
    private String doctorName;
    /**
     * 就诊类型id
     */
    private int type;
    /**
     * 就诊类型内容
     */
    private String typeName;
    /**
     * 诊断
     */
    private String diagnosisName;

    /**
     * 门诊号码
     */
    private String outpatientNumber;
    /**
     * 住院号
     */
    private String hospitalizationNumber;
    /**
     * 入院号
     */
    private String admissionNumber;
    /**
     * 门诊求诊号
     */
    private String outpatientSeekingNumber;
    /**
     * HIS系统订单号
     */
    private String hisOrderNumber;
    /**
     * HIS系统事务号
     */
    private String hisBusNumber;

    /**
     * Leaves every string null and type at 0 until the setters fill them.
     */
    public HealthRecordVo() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. It reads twenty strings and one
     * int, with the int thirteenth, matching the write side exactly.
     */
    protected HealthRecordVo(Parcel in) {
        dateOfConsultation = in.readString();
        patientCode = in.readString();
        patientName = in.readString();
        hospitalCode = in.readString();
        hospitalName = in.readString();
        departmentCode = in.readString();
        departmentName = in.readString();
        patientNature = in.readString();
        patientSex = in.readString();
        patientAge = in.readString();
        doctorCode = in.readString();
        doctorName = in.readString();
        // type must be read with readInt between doctorName and typeName. Reading it any other way
        // would shift typeName and every field after it.
        type = in.readInt();
        typeName = in.readString();
        diagnosisName = in.readString();
        outpatientNumber = in.readString();
        hospitalizationNumber = in.readString();
        admissionNumber = in.readString();
        outpatientSeekingNumber = in.readString();
        hisOrderNumber = in.readString();
        hisBusNumber = in.readString();
    }

    /**
     * Writes the fields in declaration order. The flags argument i is not needed, since no nested
     * Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dateOfConsultation);
        parcel.writeString(patientCode);
        parcel.writeString(patientName);
        parcel.writeString(hospitalCode);
        parcel.writeString(hospitalName);
        parcel.writeString(departmentCode);
        parcel.writeString(departmentName);
        parcel.writeString(patientNature);
        parcel.writeString(patientSex);
        parcel.writeString(patientAge);
        parcel.writeString(doctorCode);
        parcel.writeString(doctorName);
        // The only primitive field. Its position here must match the readInt in the Parcel
        // constructor.
        parcel.writeInt(type);
        parcel.writeString(typeName);
        parcel.writeString(diagnosisName);
        parcel.writeString(outpatientNumber);
        parcel.writeString(hospitalizationNumber);
        parcel.writeString(admissionNumber);
        parcel.writeString(outpatientSeekingNumber);
        parcel.writeString(hisOrderNumber);
        parcel.writeString(hisBusNumber);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android runtime looks up this static field by name to unparcel the class. newArray
     * supports arrays of records.
     */
    public static final Creator<HealthRecordVo> CREATOR = new Creator<HealthRecordVo>() {
        @Override
        public HealthRecordVo createFromParcel(Parcel in) {
            return new HealthRecordVo(in);
        }

        @Override
        public HealthRecordVo[] newArray(int size) {
            return new HealthRecordVo[size];
        }
    };

    /**
     * Each getter returns the stored value as is, with no formatting or default, so unset fields
     * come back null.
     */
    public String getDateOfConsultation() {
        return dateOfConsultation;
    }

    public void setDateOfConsultation(String dateOfConsultation) {
        this.dateOfConsultation = dateOfConsultation;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPatientNature() {
        return patientNature;
    }

    public void setPatientNature(String patientNature) {
        this.patientNature = patientNature;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    /**
     * Age is stored as text, so callers get whatever string was set, with no numeric parsing or
     * range check.
     */
    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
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

    /**
     * Returns 0 for a record whose type was never set, not null, because the field is a primitive
     * int.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * typeName is kept separately from type, and nothing in this class keeps the two consistent.
     */
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDiagnosisName() {
        return diagnosisName;
    }

    public void setDiagnosisName(String diagnosisName) {
        this.diagnosisName = diagnosisName;
    }

    public String getOutpatientNumber() {
        return outpatientNumber;
    }

    public void setOutpatientNumber(String outpatientNumber) {
        this.outpatientNumber = outpatientNumber;
    }

    public String getHospitalizationNumber() {
        return hospitalizationNumber;
    }

    public void setHospitalizationNumber(String hospitalizationNumber) {
        this.hospitalizationNumber = hospitalizationNumber;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }

    public String getOutpatientSeekingNumber() {
        return outpatientSeekingNumber;
    }

    public void setOutpatientSeekingNumber(String outpatientSeekingNumber) {
        this.outpatientSeekingNumber = outpatientSeekingNumber;
    }

    /**
     * Order and transaction numbers are held as strings, so leading zeros or letters pass through
     * unchanged.
     */
    public String getHisOrderNumber() {
        return hisOrderNumber;
    }

    public void setHisOrderNumber(String hisOrderNumber) {
        this.hisOrderNumber = hisOrderNumber;
    }

    public String getHisBusNumber() {
        return hisBusNumber;
    }

    public void setHisBusNumber(String hisBusNumber) {
        this.hisBusNumber = hisBusNumber;
    }
}
