/*
 * Seven public string fields, one per record section, each with a getter and no setter, so the
 * values can be set only through the public fields. No field is checked or converted, and null
 * values pass through to callers unchanged.
 */
package com.dallavan.healthrecord.model;

/**
 * 门诊病历
 */
public class OutpatientMedicalRecordVo {
    public String mainComplaint;//主诉
    public String medicalHistory;//现病史
    public String pastHistory;//既往史
    public String physicalExamination;//体格检查
    public String supplementaryExamination;//辅助检查
    /**
     * Plain text only; any structure inside the diagnosis is kept as the string holds it.
     */
    public String diagnosis;//诊断
    public String handlingOpinions;//处理意见

    public String getMainComplaint() {
        return mainComplaint;
    }

    public String getMedicalHistory() {
        return medicalHistory;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public String getPhysicalExamination() {
        return physicalExamination;
    }

    public String getSupplementaryExamination() {
        return supplementaryExamination;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getHandlingOpinions() {
        return handlingOpinions;
    }
}
