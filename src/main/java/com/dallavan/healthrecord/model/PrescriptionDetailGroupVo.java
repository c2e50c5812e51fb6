/*
 * A group of prescription drug lines under one type and number. The list starts as an empty
 * ArrayList, so getDrugDatails returns a list rather than null unless setDrugDatails is given
 * null.
 */
package com.dallavan.healthrecord.model;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionDetailGroupVo {

    private String drugType;//药物分组类型
    private String drugNumber;//处方编号
    private String drugTypeName;//中草药和西药
    private List<PrescriptionDetailChildVo> drugDatails = new ArrayList<>();//药品信息

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public String getDrugNumber() {
        return drugNumber;
    }

    public void setDrugNumber(String drugNumber) {
        this.drugNumber = drugNumber;
    }

    public String getDrugTypeName() {
        return drugTypeName;
    }

    public void setDrugTypeName(String drugTypeName) {
        this.drugTypeName = drugTypeName;
    }

    public List<PrescriptionDetailChildVo> getDrugDatails() {
        // Returns the stored list itself, so items a caller adds to or removes from it change this
        // group.
        return drugDatails;
    }

    public void setDrugDatails(List<PrescriptionDetailChildVo> drugDatails) {
        // Stores the given reference as it is, replacing the initial empty list.
        this.drugDatails = drugDatails;
    }
}
