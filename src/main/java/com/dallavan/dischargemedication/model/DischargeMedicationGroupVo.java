/*
 * Bean for one discharge episode: descriptive strings with getters and setters, a child list of
 * DischargeMedicationChildVo, and a public isExpanded flag that has no accessor and is read and
 * written directly.
 */
package com.dallavan.dischargemedication.model;

import java.util.List;

/**
 * 一次出院：医院、出院时间、患者性别年龄、科室、出院诊断及所带药品；isExpanded为列表中是否展开
 */
public class DischargeMedicationGroupVo {
    /**
     * Defaults to false, so a new group starts collapsed until code sets the field.
     */
    public boolean isExpanded;
    private String hospitalName;
    private String outDate;
    private String patientSexText;
    /**
     * Age is kept as text; no numeric check or unit conversion happens here.
     */
    private String patientAge;
    private String departmentName;
    private String dischargeDiagnosis;
    /**
     * Null until setDetailsItems runs; the setter stores the given list object itself, so later
     * changes to that list show through getDetailsItems.
     */
    private List<DischargeMedicationChildVo> detailsItems;

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getOutDate() {
        return outDate;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public String getPatientSexText() {
        return patientSexText;
    }

    public void setPatientSexText(String patientSexText) {
        this.patientSexText = patientSexText;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDischargeDiagnosis() {
        return dischargeDiagnosis;
    }

    public void setDischargeDiagnosis(String dischargeDiagnosis) {
        this.dischargeDiagnosis = dischargeDiagnosis;
    }

    public List<DischargeMedicationChildVo> getDetailsItems() {
        return detailsItems;
    }

    public void setDetailsItems(List<DischargeMedicationChildVo> detailsItems) {
        this.detailsItems = detailsItems;
    }
}
