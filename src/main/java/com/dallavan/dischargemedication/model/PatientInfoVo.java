/*
 * Holds a patient's identity and card data as a plain mutable bean that Android can pass between
 * components through a Parcel. The Parcel constructor reads the seven fields back in exactly the
 * order writeToParcel writes them, so the two lists must stay aligned. DisChargeMedicationConfig
 * keeps the current patient in a shared static field.
 */
package com.dallavan.dischargemedication.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientInfoVo implements Parcelable {

    public PatientInfoVo() {
    }

    /**
     * Used only by CREATOR. A Parcel has no field names, so values are read by position in the
     * same sequence writeToParcel uses. Adding, removing or reordering a field on one side but not
     * the other shifts every later value; for example, an int card type would then be read from a
     * string slot.
     */
    protected PatientInfoVo(Parcel in) {
        mpiId = in.readString();
        patientName = in.readString();
        patientIdCardType = in.readInt();
        patientIdCardNumber = in.readString();
        patientCode = in.readString();
        patientMedicalCardType = in.readInt();
        patientMedicalCardNumber = in.readString();
    }

    /**
     * Android uses this object to rebuild single instances and arrays when unpacking a Parcel. The
     * Parcelable contract requires the field to be named CREATOR.
     */
    public static final Creator<PatientInfoVo> CREATOR = new Creator<PatientInfoVo>() {
        @Override
        public PatientInfoVo createFromParcel(Parcel in) {
            return new PatientInfoVo(in);
        }

        @Override
        public PatientInfoVo[] newArray(int size) {
            return new PatientInfoVo[size];
        }
    };

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    /**
     * 主索引id
     */
    private String mpiId;

    /**
     * The two int card types sit at positions 3 and 6 among five strings. A null string is written
     * as null and is read back as null by readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mpiId);
        dest.writeString(patientName);
        dest.writeInt(patientIdCardType);
        dest.writeString(patientIdCardNumber);
        dest.writeString(patientCode);
        dest.writeInt(patientMedicalCardType);
        dest.writeString(patientMedicalCardNumber);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 患者姓名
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
     * 患者编号
     */
    private String patientCode;

    /**
     * 就诊卡类型
     */
    private int patientMedicalCardType;

    /**
     * 就诊卡号码
     */
    private String patientMedicalCardNumber;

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

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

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

}
