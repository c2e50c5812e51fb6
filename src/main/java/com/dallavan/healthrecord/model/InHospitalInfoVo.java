/*
 * Holds the text sections of an inpatient course record: complaint, histories, examinations,
 * diagnoses, and the doctor's signature with image URL and time. It also holds a nested
 * InPatientInfoVo with the patient's base data. Parcelling writes thirteen strings and then the
 * nested object with writeParcelable. The Parcel constructor reads them in the same order and
 * recreates the nested object with InPatientInfoVo's class loader. Changing one side without the
 * other shifts all later fields.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 住院病程信息
 */
public class InHospitalInfoVo implements Parcelable {
    /**
     * 主述
     */
    private String mainComplaint;
    /**
     * 现病史
     */
    private String medicalHistory;
    /**
     * 既往史
     */
    private String pastHistory;
    /**
     * 个人史
     */
    private String personalHistory;
    /**
     * 婚育史
     */

    private String marriageAndChildbearingHistory;
    /**
     * 家庭史
     */
    private String familyHistory;
    /**
     * 体格检查
     */
    private String physicalExamination;
    /**
     * 辅助检查
     */

    private String supplementaryExamination;
    /**
     * 入院诊断
     */
    private String admissionDiagnosis;
    /**
     * 最终诊断
     */
    private String finalDiagnosis;
    /**
     * 医生签名
     */
    private String doctorSignature;
    /**
     * 医生签名图片的网络路径
     */
   private String doctorSignatureImgUrl;
    /**
     * 签名时间
     */
    private String signatureTime;
    /**
     * 就诊人基本信息
     */
    private InPatientInfoVo inpatientsBaseInfo;

    /**
     * Leaves every field null, including the nested patient info, until the setters fill them.
     */
    public InHospitalInfoVo() {
    }

    /**
     * Reads the same thirteen strings in the same order as writeToParcel, then the nested object
     * last.
     */
    protected InHospitalInfoVo(Parcel in) {
        mainComplaint = in.readString();
        medicalHistory = in.readString();
        pastHistory = in.readString();
        personalHistory = in.readString();
        marriageAndChildbearingHistory = in.readString();
        familyHistory = in.readString();
        physicalExamination = in.readString();
        supplementaryExamination = in.readString();
        admissionDiagnosis = in.readString();
        finalDiagnosis = in.readString();
        doctorSignature = in.readString();
        doctorSignatureImgUrl = in.readString();
        signatureTime = in.readString();
        // readParcelable needs a class loader that can find InPatientInfoVo and its CREATOR, so
        // that class's own loader is passed. If null was written, this returns null.
        inpatientsBaseInfo = in.readParcelable(InPatientInfoVo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mainComplaint);
        parcel.writeString(medicalHistory);
        parcel.writeString(pastHistory);
        parcel.writeString(personalHistory);
        parcel.writeString(marriageAndChildbearingHistory);
        parcel.writeString(familyHistory);
        parcel.writeString(physicalExamination);
        parcel.writeString(supplementaryExamination);
        parcel.writeString(admissionDiagnosis);
        parcel.writeString(finalDiagnosis);
        parcel.writeString(doctorSignature);
        parcel.writeString(doctorSignatureImgUrl);
        parcel.writeString(signatureTime);
        // writeParcelable writes the nested class name and then that object's own fields. It
        // writes a null marker when inpatientsBaseInfo is null, so the read side gets null back.
        parcel.writeParcelable(inpatientsBaseInfo, i);
    }

    @Override
    public int describeContents() {
        // Returns 0. The nested InPatientInfoVo also returns 0, so no file descriptors occur
        // anywhere in the tree.
        return 0;
    }

    /**
     * Looked up by name during unparcelling. It rebuilds the record through the Parcel
     * constructor.
     */
    public static final Creator<InHospitalInfoVo> CREATOR = new Creator<InHospitalInfoVo>() {
        @Override
        public InHospitalInfoVo createFromParcel(Parcel in) {
            return new InHospitalInfoVo(in);
        }

        @Override
        public InHospitalInfoVo[] newArray(int size) {
            return new InHospitalInfoVo[size];
        }
    };

    public String getMainComplaint() {
        return mainComplaint;
    }

    public void setMainComplaint(String mainComplaint) {
        this.mainComplaint = mainComplaint;
    }

    public String getMedicalHistory() {
        return medicalHistory;
    }

    public void setMedicalHistory(String medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public void setPastHistory(String pastHistory) {
        this.pastHistory = pastHistory;
    }

    public String getPersonalHistory() {
        return personalHistory;
    }

    public void setPersonalHistory(String personalHistory) {
        this.personalHistory = personalHistory;
    }

    public String getMarriageAndChildbearingHistory() {
        return marriageAndChildbearingHistory;
    }

    public void setMarriageAndChildbearingHistory(String marriageAndChildbearingHistory) {
        this.marriageAndChildbearingHistory = marriageAndChildbearingHistory;
    }

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getPhysicalExamination() {
        return physicalExamination;
    }

    public void setPhysicalExamination(String physicalExamination) {
        this.physicalExamination = physicalExamination;
    }

    public String getSupplementaryExamination() {
        return supplementaryExamination;
    }

    public void setSupplementaryExamination(String supplementaryExamination) {
        this.supplementaryExamination = supplementaryExamination;
    }

    public String getAdmissionDiagnosis() {
        return admissionDiagnosis;
    }

    public void setAdmissionDiagnosis(String admissionDiagnosis) {
        this.admissionDiagnosis = admissionDiagnosis;
    }

    public String getFinalDiagnosis() {
        return finalDiagnosis;
    }

    public void setFinalDiagnosis(String finalDiagnosis) {
        this.finalDiagnosis = finalDiagnosis;
    }

    /**
     * The signature is kept as text alongside a separate image URL. Nothing here ties the two
     * together.
     */
    public String getDoctorSignature() {
        return doctorSignature;
    }

    public void setDoctorSignature(String doctorSignature) {
        this.doctorSignature = doctorSignature;
    }

    /**
     * The URL is returned exactly as stored, with no validation or loading.
     */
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

    /**
     * Returns the stored nested object itself, so changes made through it also change this record.
     */
    public InPatientInfoVo getInpatientsBaseInfo() {
        return inpatientsBaseInfo;
    }

    /**
     * Stores the given reference as is. Null is allowed and is parcelled as null.
     */
    public void setInpatientsBaseInfo(InPatientInfoVo inpatientsBaseInfo) {
        this.inpatientsBaseInfo = inpatientsBaseInfo;
    }
}
