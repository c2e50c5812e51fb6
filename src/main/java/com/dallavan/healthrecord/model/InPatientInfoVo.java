/*
 * Holds a patient's base data for inpatient records: marriage, nation, occupation, employer,
 * address, department, dates of admission, operation and discharge, and length of stay. It is
 * parcelled on its own and is also nested inside InHospitalInfoVo and OperationInfoVo through
 * writeParcelable. writeToParcel and the Parcel constructor must use the same order. All dates are
 * plain strings.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 住院就诊对象信息
 */
public class InPatientInfoVo implements Parcelable {
    /**
     * 婚姻
     */
    private String marriage;
    /**
     * 民族
     */
    private String nation;
    /**
     * 职业
     */
    private String occupation;
    /**
     * 工作单位
     */
    private String company;
    /**
     * 就诊人地址
     */
    private String address;
    /**
     * 科室名称
     */
    private String departmentName;
    /**
     * 入院时间
     */
    private String dateOfAdmission;
    /**
     * 介绍人
     */
    private String presenter;
    /**
     * 手术时间
     */
    private String operationDate;
    /**
     * 就诊住院天数（单位：天）
     */
    private int lengthOfStay;
    /**
     * 出院时间
     */
    private String dischargeDate;

    /**
     * Leaves the strings null and lengthOfStay at 0 until the setters fill them.
     */
    public InPatientInfoVo() {
    }

    /**
     * Reads ten strings and one int. The int comes tenth, matching writeToParcel.
     */
    protected InPatientInfoVo(Parcel in) {
        marriage = in.readString();
        nation = in.readString();
        occupation = in.readString();
        company = in.readString();
        address = in.readString();
        departmentName = in.readString();
        dateOfAdmission = in.readString();
        presenter = in.readString();
        operationDate = in.readString();
        // Must be readInt between operationDate and dischargeDate. Any other read would shift
        // dischargeDate.
        lengthOfStay = in.readInt();
        dischargeDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(marriage);
        parcel.writeString(nation);
        parcel.writeString(occupation);
        parcel.writeString(company);
        parcel.writeString(address);
        parcel.writeString(departmentName);
        parcel.writeString(dateOfAdmission);
        parcel.writeString(presenter);
        parcel.writeString(operationDate);
        // Keeps the int in the same position as the readInt in the Parcel constructor.
        parcel.writeInt(lengthOfStay);
        parcel.writeString(dischargeDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When this object is nested, the parent's readParcelable finds this field by name through the
     * class loader it is given.
     */
    public static final Creator<InPatientInfoVo> CREATOR = new Creator<InPatientInfoVo>() {
        @Override
        public InPatientInfoVo createFromParcel(Parcel in) {
            return new InPatientInfoVo(in);
        }

        @Override
        public InPatientInfoVo[] newArray(int size) {
            return new InPatientInfoVo[size];
        }
    };

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDateOfAdmission() {
        return dateOfAdmission;
    }

    public void setDateOfAdmission(String dateOfAdmission) {
        this.dateOfAdmission = dateOfAdmission;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    /**
     * Days of stay, returned as set. It is not computed from dateOfAdmission and dischargeDate, so
     * changing those dates leaves it unchanged.
     */
    public int getLengthOfStay() {
        return lengthOfStay;
    }

    public void setLengthOfStay(int lengthOfStay) {
        this.lengthOfStay = lengthOfStay;
    }

    /**
     * The discharge date is free text, with no format or order check against dateOfAdmission.
     */
    public String getDischargeDate() {
        return dischargeDate;
    }

    public void setDischargeDate(String dischargeDate) {
        this.dischargeDate = dischargeDate;
    }
}
