/*
 * A drug line with public raw fields, plus getters that join some of those fields into single
 * display strings.
 */
package com.dallavan.healthrecord.model;

public class PrescriptionDetailChildVo {
    public String drugName;
    public String drugSpecifications;
    public String drugQuantum;
    public String drugUnit;
    public String drugConsumption;
    public String drugFrequency;
    public String drugUsage;
    public String routeMedication;//用药途径

    public String getDrugNameAndSpecifications() {
        // For example, drugName "Aspirin" and drugSpecifications "100mg" give "Aspirin 100mg".
        return new StringBuilder(drugName).append(" ").append(drugSpecifications).toString();
    }

    public String getDrugQuantity() {
        return new StringBuilder(drugQuantum).append(drugUnit).toString();
    }

    public String getDrugUsage() {
        // Uses the field drugUsage as the last part, so consumption "1 tablet", frequency "tid"
        // and usage "oral" give "1 tablet, tid, oral".
        return new StringBuilder(drugConsumption).append(", ").append(drugFrequency).append(", ").append(drugUsage).toString();
    }
}
