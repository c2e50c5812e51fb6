/*
 * Plain bean for one medicine line: six private string fields, each with a getter and setter and
 * no other logic. Every value, the quantity included, is kept as a string, so nothing is parsed or
 * checked here, and null or empty values pass through unchanged.
 */
package com.dallavan.dischargemedication.model;

/**
 * 出院所带的一种药：名称、数量及单位、用法（频次、每次用量、途径）
 */
public class DischargeMedicationChildVo {
    private String itemName;
    /**
     * Stored as text, so a value such as 2 or 0.5 is kept exactly as given.
     */
    private String itemNumber;
    private String unit;
    private String drugFrequency;
    private String drugConsumption;
    private String drugRoute;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDrugFrequency() {
        return drugFrequency;
    }

    public void setDrugFrequency(String drugFrequency) {
        this.drugFrequency = drugFrequency;
    }

    public String getDrugConsumption() {
        return drugConsumption;
    }

    public void setDrugConsumption(String drugConsumption) {
        this.drugConsumption = drugConsumption;
    }

    public String getDrugRoute() {
        return drugRoute;
    }

    public void setDrugRoute(String drugRoute) {
        this.drugRoute = drugRoute;
    }
}
