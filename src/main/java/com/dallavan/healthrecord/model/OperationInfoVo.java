/*
 * Holds one operation record: diagnoses before and after surgery, operation name, surgical team,
 * anesthesia method, course and findings. It also stores recorder and surgeon signatures with
 * their image URLs, one signature time, and a nested InPatientInfoVo. Parcelling writes fourteen
 * strings and then the nested object with writeParcelable. The Parcel constructor reads them in
 * the same order, using InPatientInfoVo's class loader to rebuild the nested part. The same
 * InPatientInfoVo type is nested in InHospitalInfoVo, so patient data parcels the same way in both
 * records.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 手术记录信息
 */
public class OperationInfoVo implements Parcelable{
    /**
     * 术前诊断
     */
    private String preoperativeDiagnosis;
    /**
     * 术后诊断
     */
    private String surgicalDiagnosis;
    /**
     * 手术名称
     */
    private String operationName;
    /**
     * 术者
     */
    private String surgeon;
    /**
     * 麻醉师
     */
    private String anesthesiologist;
    /**
     * 洗手护士
     */
    private String nurse;
    /**
     * 麻醉方式
     */
    private String anestheticMethods;
    /**
     * 手术经过
     */
    private String operationCourse;
    /**
     * 手术所见
     */
    private String surgicalFindings;
    /**
     * 记录者
     */
    private String recorderSignature;

    /**
     *记录者 签名背景图网
     */
    private String recorderSignatureImgUrl;
    /**
     * 手术者
     */
    private String  surgeonSignature;

    /**
     *手术者 签名背景图网
     */
    private String surgeonSignatureImgUrl;
    /**
     * 签名时间
     */
    private String signatureTime;
    /**
     * 就诊人信息
     */
    private InPatientInfoVo inpatientsBaseInfo;
    /**
     * Leaves every field null, including the nested patient info, until the setters fill them.
     */
    public OperationInfoVo() {
    }

    /**
     * Reads fourteen strings in declaration order, then the nested object. This mirrors
     * writeToParcel step for step.
     */
    protected OperationInfoVo(Parcel in) {
        preoperativeDiagnosis = in.readString();
        surgicalDiagnosis = in.readString();
        operationName = in.readString();
        surgeon = in.readString();
        anesthesiologist = in.readString();
        nurse = in.readString();
        anestheticMethods = in.readString();
        operationCourse = in.readString();
        surgicalFindings = in.readString();
        recorderSignature = in.readString();
        recorderSignatureImgUrl = in.readString();
        surgeonSignature = in.readString();
        surgeonSignatureImgUrl = in.readString();
        signatureTime = in.readString();
        // The class loader lets readParcelable resolve InPatientInfoVo's CREATOR. If null was
        // written, the field stays null.
        inpatientsBaseInfo = in.readParcelable(InPatientInfoVo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(preoperativeDiagnosis);
        parcel.writeString(surgicalDiagnosis);
        parcel.writeString(operationName);
        parcel.writeString(surgeon);
        parcel.writeString(anesthesiologist);
        parcel.writeString(nurse);
        parcel.writeString(anestheticMethods);
        parcel.writeString(operationCourse);
        parcel.writeString(surgicalFindings);
        parcel.writeString(recorderSignature);
        parcel.writeString(recorderSignatureImgUrl);
        parcel.writeString(surgeonSignature);
        parcel.writeString(surgeonSignatureImgUrl);
        parcel.writeString(signatureTime);
        // Writes the nested class name and its fields, or a null marker when no patient info is
        // set. The flags i are passed on to it.
        parcel.writeParcelable(inpatientsBaseInfo, i);
    }

    @Override
    public int describeContents() {
        // Returns 0, as neither this class nor the nested one writes file descriptors.
        return 0;
    }

    /**
     * The runtime finds this static field by name to rebuild records, or arrays of them, from a
     * parcel.
     */
    public static final Creator<OperationInfoVo> CREATOR = new Creator<OperationInfoVo>() {
        @Override
        public OperationInfoVo createFromParcel(Parcel in) {
            return new OperationInfoVo(in);
        }

        @Override
        public OperationInfoVo[] newArray(int size) {
            return new OperationInfoVo[size];
        }
    };

    public String getPreoperativeDiagnosis() {
        return preoperativeDiagnosis;
    }

    public void setPreoperativeDiagnosis(String preoperativeDiagnosis) {
        this.preoperativeDiagnosis = preoperativeDiagnosis;
    }

    public String getSurgicalDiagnosis() {
        return surgicalDiagnosis;
    }

    public void setSurgicalDiagnosis(String surgicalDiagnosis) {
        this.surgicalDiagnosis = surgicalDiagnosis;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getSurgeon() {
        return surgeon;
    }

    public void setSurgeon(String surgeon) {
        this.surgeon = surgeon;
    }

    public String getAnesthesiologist() {
        return anesthesiologist;
    }

    public void setAnesthesiologist(String anesthesiologist) {
        this.anesthesiologist = anesthesiologist;
    }

    public String getNurse() {
        return nurse;
    }

    public void setNurse(String nurse) {
        this.nurse = nurse;
    }

    public String getAnestheticMethods() {
        return anestheticMethods;
    }

    public void setAnestheticMethods(String anestheticMethods) {
        this.anestheticMethods = anestheticMethods;
    }

    public String getOperationCourse() {
        return operationCourse;
    }

    public void setOperationCourse(String operationCourse) {
        this.operationCourse = operationCourse;
    }

    public String getSurgicalFindings() {
        return surgicalFindings;
    }

    public void setSurgicalFindings(String surgicalFindings) {
        this.surgicalFindings = surgicalFindings;
    }

    /**
     * The recorder's signature text is kept apart from its image URL. Either may be null on its
     * own.
     */
    public String getRecorderSignature() {
        return recorderSignature;
    }

    public void setRecorderSignature(String recorderSignature) {
        this.recorderSignature = recorderSignature;
    }

    public String getRecorderSignatureImgUrl() {
        return recorderSignatureImgUrl;
    }

    public void setRecorderSignatureImgUrl(String recorderSignatureImgUrl) {
        this.recorderSignatureImgUrl = recorderSignatureImgUrl;
    }

    /**
     * The surgeon signature is a separate field from surgeon, and nothing here checks that the two
     * match.
     */
    public String getSurgeonSignature() {
        return surgeonSignature;
    }

    public void setSurgeonSignature(String surgeonSignature) {
        this.surgeonSignature = surgeonSignature;
    }

    public String getSurgeonSignatureImgUrl() {
        return surgeonSignatureImgUrl;
    }

    public void setSurgeonSignatureImgUrl(String surgeonSignatureImgUrl) {
        this.surgeonSignatureImgUrl = surgeonSignatureImgUrl;
    }

    /**
     * Only one signature time is stored, shared by the recorder and surgeon signatures.
     */
    public String getSignatureTime() {
        return signatureTime;
    }

    public void setSignatureTime(String signatureTime) {
        this.signatureTime = signatureTime;
    }

    /**
     * Returns the stored nested object itself, so edits to it change this record too.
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
