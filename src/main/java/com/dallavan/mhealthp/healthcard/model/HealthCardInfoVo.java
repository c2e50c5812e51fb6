/*
 * Plain data holder for one electronic health card, with public fields, getters that return them
 * unchanged, one derived gender text and a conversion to FamilyVo.
 */
package com.dallavan.mhealthp.healthcard.model;

/**
 * 电子健康卡信息
 */
public class HealthCardInfoVo {
    public String verifyState;//0 未实名认证 1 审核通过 2 审核中 3 审核不通过
    public String ehealthCardId;
    public String mpiId;
    public String patientCode;
    public String name;
    public String idType;
    public String idNo;
    public String gender;//1 男 2 女
    public String nation;
    public String nationText;
    public String birthday;//yyyyMMdd
    public String cellphone;
    public String address;
    public String unit;
    public String alterNo;

    public String getVerifyState() {
        return verifyState;
    }

    public String getEhealthCardId() {
        return ehealthCardId;
    }

    public String getMpiId() {
        return mpiId;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public String getName() {
        return name;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Maps the gender code to display text: "1" gives 男, "2" gives 女, and null or any other value
     * gives the empty string. Calling equals on the literal avoids a null check.
     */
    public String getSexValue() {
        return "1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "";
    }

    public String getNation() {
        return nation;
    }

    public String getNationText() {
        return nationText;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getAddress() {
        return address;
    }

    public String getUnit() {
        return unit;
    }

    public String getAlterNo() {
        return alterNo;
    }

    /**
     * Passes this object to the FamilyVo constructor, which decides what is taken from it.
     */
    public FamilyVo buildFamilyVo() {
        return new FamilyVo(this);
    }
}
