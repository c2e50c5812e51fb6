/*
 * Holds one account's patient record (master index id, name, ID card type and number, and the
 * other visit cards bound to that ID) as a mutable bean that Android can pass through a Parcel.
 * writeToParcel writes the five fields, and when a Parcel is read back CREATOR calls the protected
 * Parcel constructor, which reads them in the same order.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账号用户信息
 */
public class PatientInfoVo implements Parcelable {
    /**
     * The Android framework looks up this static CREATOR field by name to rebuild instances, so
     * without it the class could not be read from a Parcel.
     */
    public static final Parcelable.Creator<PatientInfoVo> CREATOR = new Parcelable.Creator<PatientInfoVo>() {
        @Override
        public PatientInfoVo createFromParcel(Parcel source) {
            return new PatientInfoVo(source);
        }

        @Override
        public PatientInfoVo[] newArray(int size) {
            // The new array holds only nulls, sized for the framework to fill.
            return new PatientInfoVo[size];
        }
    };
    /**
     * 主索引
     */
    private String mpiId;
    /**
     * 姓名
     */
    private String patientName;
    /**
     * 证件类型
     */
    private int patientIdCardType;
    /**
     * 证件号码
     */
    private String patientIdCardNumber;
    /**
     * 该证件已绑定的其他就诊卡
     */
    private String patientCodeList;

    /**
     * Leaves every string null and the card type 0 until the setters run.
     */
    public PatientInfoVo() {
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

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

    public String getPatientCodeList() {
        return patientCodeList;
    }

    public void setPatientCodeList(String patientCodeList) {
        this.patientCodeList = patientCodeList;
    }

    /**
     * Reads in exactly the order writeToParcel writes (string, string, int, string, string).
     * Moving or adding a field in one method without the other shifts every later value.
     */
    protected PatientInfoVo(Parcel in) {
        this.mpiId = in.readString();
        this.patientName = in.readString();
        this.patientIdCardType = in.readInt();
        this.patientIdCardNumber = in.readString();
        this.patientCodeList = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero reports that the written contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mpiId);
        dest.writeString(this.patientName);
        dest.writeInt(this.patientIdCardType);
        dest.writeString(this.patientIdCardNumber);
        dest.writeString(this.patientCodeList);
    }
}
