/*
 * Parcelable holder for a prescription sheet: patient, doctor and diagnosis strings plus a
 * DrugDetailVo list. Two getters format sex and age for display. Parceling writes the strings in
 * declaration order and then the drug list, and the Parcel constructor reads them back in the same
 * order.
 */
package com.dallavan.archives.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 处方单信息
 */
public class PrescriptionVo implements Parcelable {
    public String title;
    public String prescriptionDate;
    public String patientName;
    public String patientSex;
    public String patientAge;
    public String totalCost;
    public String departmentName;
    public String prescriptionRemark;
    public String patientNature;
    public String patientAddress;
    public String patientPhone;
    public String diagnosticName;
    public String prescriptionNo;
    public String auditingDoctor;
    public String doctorName;
    public String prescriptionType;
    public String drugNumber;
    public List<DrugDetailVo> drugDatails;     //药品信息

    public String getPatientSex() {
        // Only the exact string "1" maps to 男; every other value, including null or an empty
        // string, maps to 女.
        return "1".equals(patientSex) ? "男" : "女";
    }

    public String getPatientAge() {
        // Appends 岁 to the raw string, so "30" becomes "30岁"; a null age becomes "null岁".
        return patientAge + "岁";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor; the nested drug list goes last.
        dest.writeString(this.title);
        dest.writeString(this.prescriptionDate);
        dest.writeString(this.patientName);
        dest.writeString(this.patientSex);
        dest.writeString(this.patientAge);
        dest.writeString(this.totalCost);
        dest.writeString(this.departmentName);
        dest.writeString(this.prescriptionRemark);
        dest.writeString(this.patientNature);
        dest.writeString(this.patientAddress);
        dest.writeString(this.patientPhone);
        dest.writeString(this.diagnosticName);
        dest.writeString(this.prescriptionNo);
        dest.writeString(this.auditingDoctor);
        dest.writeString(this.doctorName);
        dest.writeString(this.prescriptionType);
        dest.writeString(this.drugNumber);
        // Nested items are written by DrugDetailVo.writeToParcel; a null list is written as a -1
        // count.
        dest.writeTypedList(this.drugDatails);
    }

    public PrescriptionVo() {
    }

    protected PrescriptionVo(Parcel in) {
        this.title = in.readString();
        this.prescriptionDate = in.readString();
        this.patientName = in.readString();
        this.patientSex = in.readString();
        this.patientAge = in.readString();
        this.totalCost = in.readString();
        this.departmentName = in.readString();
        this.prescriptionRemark = in.readString();
        this.patientNature = in.readString();
        this.patientAddress = in.readString();
        this.patientPhone = in.readString();
        this.diagnosticName = in.readString();
        this.prescriptionNo = in.readString();
        this.auditingDoctor = in.readString();
        this.doctorName = in.readString();
        this.prescriptionType = in.readString();
        this.drugNumber = in.readString();
        // Rebuilds each element with DrugDetailVo.CREATOR; a -1 count restores null.
        this.drugDatails = in.createTypedArrayList(DrugDetailVo.CREATOR);
    }

    public static final Parcelable.Creator<PrescriptionVo> CREATOR = new Parcelable.Creator<PrescriptionVo>() {
        @Override
        public PrescriptionVo createFromParcel(Parcel source) {
            return new PrescriptionVo(source);
        }

        @Override
        public PrescriptionVo[] newArray(int size) {
            return new PrescriptionVo[size];
        }
    };
}
