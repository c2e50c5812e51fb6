/*
 * Holds a patient's discharge summary and derives display strings and settlement figures from its
 * raw fields. Cost getters format amounts through SpannableUtil and return only the text.
 * getBackCost and isNeedOwnCost share one formula: deposit plus insurance-covered cost, compared
 * against the total.
 */
package com.dallavan.dischargesettlement.model;

import android.text.TextUtils;

import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.dischargesettlement.R;

public class CyjsInfoVo {

    public String inHospitalRecordNumber;
    public String patientCode;
    public String patientName;
    public String patientSex;
    public String patientAge;

    public String hospitalizedDate;
    public String leaveHospitalDate;
    public String wardNumber;
    public String days;
    public String departmentCode;
    public String departmentName;

    public String hospitalizedDiagnosis;
    public String leaveHospitalDiagnosis;

    public String costType;
    public double totalCost;
    public double depositCost;
    public double medicalExpensesCost;
    public double paymentPendingCost;

    public String getAge() {
        if (!TextUtils.isEmpty(patientAge)) {
            return StringUtil.appendStr(patientAge, "岁");
        }
        return "";
    }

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
     * Only "1" and "2" are recognised; anything else, including null, gives the unknown label.
     */
    public String getCostType() {
        if ("1".equals(costType)) {
            return "自费";
        }
        if("2".equals(costType)) {
            return "医保";
        }
        return "未知";
    }

    public String getHospitalDate() {
        return StringUtil.appendStr(hospitalizedDate, "--", leaveHospitalDate);
    }

    public String getWardNumber() {
        if (!TextUtils.isEmpty(wardNumber)) {
            return StringUtil.appendStr("病房", wardNumber, "房");
        }
        return "";
    }

    /**
     * Fills the days value into a formatted string resource, so ContextUtil must already hold a
     * context when this runs.
     */
    public String getHospitalDays() {
        if (!TextUtils.isEmpty(days)) {
            return ContextUtil.getContext().getString(R.string.inhospital_days, days);
        }
        return "";
    }

    public String getTotalCost() {
        return SpannableUtil.getRMBSpannable(totalCost, 16, 16).toString();
    }

    public String getDepositCost() {
        return SpannableUtil.getRMBSpannable(depositCost, 16, 16).toString();
    }

    public String getMedicalExpensesCost() {
        return SpannableUtil.getRMBSpannable(medicalExpensesCost, 16, 16).toString();
    }

    public String getPaymentPendingCost() {
        return SpannableUtil.getRMBSpannable(paymentPendingCost, 16, 16).toString();
    }

    /**
     * The result is positive when there is money to return and negative when the patient still
     * owes. Example: deposit 1000 plus medical 500 minus total 1200 gives 300; with a total of
     * 1800 it gives -300.
     */
    public String getBackCost() {
        return SpannableUtil.getRMBSpannable(depositCost + medicalExpensesCost - totalCost, 16, 16).toString();
    }

    /**
     * This is true exactly when getBackCost would be negative. Equal sums give false, so nothing
     * is owed at a zero balance.
     */
    public boolean isNeedOwnCost() {
        return depositCost + medicalExpensesCost < totalCost;
    }
}
