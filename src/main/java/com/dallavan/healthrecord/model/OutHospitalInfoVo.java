/*
 * A mutable data holder for one hospital discharge record: nine text fields, one nested
 * InPatientInfoVo and a list of DischargeMedicationInfoVo entries. It implements Android's
 * Parcelable so it can be passed between components in an Intent or Bundle. writeToParcel flattens
 * the fields into a Parcel, and the framework uses CREATOR to call the Parcel constructor, which
 * reads them back. Because Parcel values carry no field names, the read and write sequences must
 * stay in the same order.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OutHospitalInfoVo implements Parcelable {
    private String admissionDiagnosis;//入院诊断
    private String dischargeDiagnosis;//出院诊断
    private String admissionStatus;//入院情况
    private String dischargeStatus;//出院情况
    private String therapeuticProcess;//诊疗过程
    private String dischargeOrder;//出院医嘱
    private String doctorSignature;//医生签名
    private String doctorSignatureImgUrl;//医生签名图片
    private String signatureTime;//签名时间
    private InPatientInfoVo inpatientsBaseInfo;//住院基本信息
    private List<DischargeMedicationInfoVo> detailsItems;

    public OutHospitalInfoVo() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or swapping a
     * field on only one side shifts every later value into the wrong field.
     */
    protected OutHospitalInfoVo(Parcel in) {
        admissionDiagnosis = in.readString();
        dischargeDiagnosis = in.readString();
        admissionStatus = in.readString();
        dischargeStatus = in.readString();
        therapeuticProcess = in.readString();
        dischargeOrder = in.readString();
        doctorSignature = in.readString();
        doctorSignatureImgUrl = in.readString();
        signatureTime = in.readString();
        // The class loader lets the framework resolve the nested object's class from the name that
        // writeParcelable stored; a null written there reads back as null.
        inpatientsBaseInfo = in.readParcelable(InPatientInfoVo.class.getClassLoader());
        // Each element is rebuilt through DischargeMedicationInfoVo.CREATOR, because
        // writeTypedList stores no per-item class names. A list written as null comes back as
        // null, not as an empty list.
        detailsItems = in.createTypedArrayList(DischargeMedicationInfoVo.CREATOR);
    }

    /**
     * The Parcelable contract needs a public static field named CREATOR; the framework looks it up
     * by that name to rebuild instances and arrays.
     */
    public static final Creator<OutHospitalInfoVo> CREATOR = new Creator<OutHospitalInfoVo>() {
        @Override
        public OutHospitalInfoVo createFromParcel(Parcel in) {
            return new OutHospitalInfoVo(in);
        }

        @Override
        public OutHospitalInfoVo[] newArray(int size) {
            return new OutHospitalInfoVo[size];
        }
    };

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(admissionDiagnosis);
        dest.writeString(dischargeDiagnosis);
        dest.writeString(admissionStatus);
        dest.writeString(dischargeStatus);
        dest.writeString(therapeuticProcess);
        dest.writeString(dischargeOrder);
        dest.writeString(doctorSignature);
        dest.writeString(doctorSignatureImgUrl);
        dest.writeString(signatureTime);
        // writeParcelable also records the nested object's class name, which readParcelable in the
        // constructor needs.
        dest.writeParcelable(inpatientsBaseInfo, flags);
        // Must stay paired with createTypedArrayList in the constructor, since this typed form
        // writes only the items' own data.
        dest.writeTypedList(detailsItems);
    }

    public String getAdmissionDiagnosis() {
        return admissionDiagnosis;
    }

    public void setAdmissionDiagnosis(String admissionDiagnosis) {
        this.admissionDiagnosis = admissionDiagnosis;
    }

    public String getDischargeDiagnosis() {
        return dischargeDiagnosis;
    }

    public void setDischargeDiagnosis(String dischargeDiagnosis) {
        this.dischargeDiagnosis = dischargeDiagnosis;
    }

    public String getAdmissionStatus() {
        return admissionStatus;
    }

    public void setAdmissionStatus(String admissionStatus) {
        this.admissionStatus = admissionStatus;
    }

    public String getDischargeStatus() {
        return dischargeStatus;
    }

    public void setDischargeStatus(String dischargeStatus) {
        this.dischargeStatus = dischargeStatus;
    }

    public String getTherapeuticProcess() {
        return therapeuticProcess;
    }

    public void setTherapeuticProcess(String therapeuticProcess) {
        this.therapeuticProcess = therapeuticProcess;
    }

    public String getDischargeOrder() {
        return dischargeOrder;
    }

    public void setDischargeOrder(String dischargeOrder) {
        this.dischargeOrder = dischargeOrder;
    }

    public String getDoctorSignature() {
        return doctorSignature;
    }

    public void setDoctorSignature(String doctorSignature) {
        this.doctorSignature = doctorSignature;
    }

    public String getDoctorSignatureImgUrl() {
        return doctorSignatureImgUrl;
    }

    public void setDoctorSignatureImgUrl(String doctorSignatureImgUrl) {
        this.doctorSignatureImgUrl = doctorSignatureImgUrl;
    }

    public String getSignatureTime() {
        return signatureTime;
    }

    public void setSignatureTime(String signatureTime) {
        this.signatureTime = signatureTime;
    }

    public InPatientInfoVo getInpatientsBaseInfo() {
        return inpatientsBaseInfo;
    }

    public void setInpatientsBaseInfo(InPatientInfoVo inpatientsBaseInfo) {
        this.inpatientsBaseInfo = inpatientsBaseInfo;
    }

    public List<DischargeMedicationInfoVo> getDetailsItems() {
        return detailsItems;
    }

    public void setDetailsItems(List<DischargeMedicationInfoVo> detailsItems) {
        this.detailsItems = detailsItems;
    }
}
