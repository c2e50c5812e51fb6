/*
 * Groups unpaid visits with the patient's card, department, doctor and insurance details. Visit
 * records sit in medicalInformation and fee subcategories in feeRecords. Each nested ToPayVo
 * carries its own ToPayItemVo list, so one parcel holds the whole tree. writeToParcel and the
 * Parcel constructor must stay in step, because the two lists and the selection byte sit between
 * the card strings and the remaining fields.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ToPayParentVo implements Parcelable {
    public List<ToPayItemVo> feeRecords;//费用小类信息
    public String patientCode;//就诊患者编号
    /**
     * These empty-string defaults apply only to the no-argument constructor; values read from a
     * Parcel are null wherever null was written.
     */
    public String patientId = "";//就诊患者编号(诊疗ID)
    public String diagnosisRecordId = "";//就诊记录id
    public String diagnosisDate = "";//就诊日期
    public String patientMedicalCardType;//就诊卡类别
    public String patientMedicalCardNumber;//就诊卡号
    public String deptId = "";//就诊科室id
    public String deptName = "";//就诊科室名称
    public String doctorId = "";//接诊医生id
    public String doctorName = "";//接诊医生名称
    public String insuranceFlag = "";//保险标志
    public String cardno = "";//保险卡号
    public String extraCosts = "";//其他费用
    /**
     * The selection state is sent as a single byte, so it survives a round trip through the
     * Parcel.
     */
    public boolean isSelected;
    public List<ToPayVo> medicalInformation;//就诊信息

    public ToPayParentVo() {
    }

    protected ToPayParentVo(Parcel in) {
        // The reads must mirror writeToParcel: three strings, the visit list, the selection
        // byte, then the fee records and the remaining strings.
        this.patientCode = in.readString();
        this.patientMedicalCardType = in.readString();
        this.patientMedicalCardNumber = in.readString();
        // ToPayVo.CREATOR in turn reads each visit's ToPayItemVo list, so a change to either
        // nested write order also breaks this read.
        this.medicalInformation = in.createTypedArrayList(ToPayVo.CREATOR);
        this.isSelected = in.readByte() != 0;
        this.feeRecords = in.createTypedArrayList(ToPayItemVo.CREATOR);
        this.patientId = in.readString();
        this.diagnosisRecordId = in.readString();
        this.diagnosisDate = in.readString();
        this.deptId = in.readString();
        this.deptName = in.readString();
        this.doctorId = in.readString();
        this.doctorName = in.readString();
        this.insuranceFlag = in.readString();
        this.cardno = in.readString();
        this.extraCosts = in.readString();
    }

    public static final Creator<ToPayParentVo> CREATOR = new Creator<ToPayParentVo>() {
        @Override
        public ToPayParentVo createFromParcel(Parcel in) {
            return new ToPayParentVo(in);
        }

        @Override
        public ToPayParentVo[] newArray(int size) {
            return new ToPayParentVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientCode);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.patientMedicalCardNumber);
        // writeTypedList writes the size followed by each element, or -1 for a null list, and
        // createTypedArrayList in the constructor turns that back into null.
        dest.writeTypedList(this.medicalInformation);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.feeRecords);
        dest.writeString(this.patientId);
        dest.writeString(this.diagnosisRecordId);
        dest.writeString(this.diagnosisDate);
        dest.writeString(this.deptId);
        dest.writeString(this.deptName);
        dest.writeString(this.doctorId);
        dest.writeString(this.doctorName);
        dest.writeString(this.insuranceFlag);
        dest.writeString(this.cardno);
        dest.writeString(this.extraCosts);
    }
}
