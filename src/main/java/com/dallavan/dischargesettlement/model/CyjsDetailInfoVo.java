/*
 * Holds a patient's discharge detail and the grouped cost breakdown from CyjsDetailCostGroupVo and
 * CyjsDetailCostChildVo. Getters turn raw codes and amounts into display text.
 */
package com.dallavan.dischargesettlement.model;

import android.text.TextUtils;

import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;

import java.util.List;

public class CyjsDetailInfoVo {

    public String hospitalCode;
    public String inHospitalRecordNumber;
    public String patientName;
    public String patientAge;
    public String patientSex;
    public String patientIdentityCardType;
    public String patientIdentityCardNumber;

    public double totalCost;
    public double ownExpenseCost;
    public double medicalExpensesCost;

    public List<CyjsDetailCostGroupVo> mainCostList;

    /**
     * An empty or null age yields an empty string instead of a bare unit suffix.
     */
    public String getAge() {
        if (!TextUtils.isEmpty(patientAge)) {
            return StringUtil.appendStr(patientAge, "岁");
        }
        return "";
    }

    /**
     * Only "1" and "2" map to a sex label; null or any other code falls through to the unknown
     * label.
     */
    public String getSex() {
        if ("1".equals(patientSex)) {
            return "男";
        }
        if ("2".equals(patientSex)) {
            return "女";
        }
        return "未知";
    }

    /**
     * Converting the spannable with toString keeps only its text, so any styling built for the
     * sizes passed is lost here.
     */
    public String getTotalCost() {
        return SpannableUtil.getRMBSpannable(totalCost, 16, 16).toString();
    }

    /**
     * Despite its name, this formats ownExpenseCost.
     */
    public String getDepositCost() {
        return SpannableUtil.getRMBSpannable(ownExpenseCost, 16, 16).toString();
    }

    public String getMedicalExpensesCost() {
        return SpannableUtil.getRMBSpannable(medicalExpensesCost, 16, 16).toString();
    }
}
