/*
 * Holds one paid bill and passes it between Android components as a Parcelable. The Parcel
 * constructor reads the 26 fields in exactly the order writeToParcel writes them, including the
 * two PayedItemVo lists, so the two methods must change together. The helper methods turn the
 * invoiceStatus and executeFlag codes into a success check, a display label and a background
 * drawable.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.pay.R;

import java.util.List;

/**
 * 已缴费的账单对象
 */
public class PayedVo implements Parcelable {

    public String invoiceNumber;//发票号
    public String costDate;//发票日期
    public String medicalDate;//就诊时间
    public String patientName;
    public double payAmount;//缴费金额
    public String invoiceStatus;//0缴费成功
    public String payStatus;

    public String diagnosisRecordId;
    public String feeDate;
    public String barCode;
    public String tollCollectorName;
    public String tollCollector;
    public double totalFee;
    /**
     * Both PayedItemVo lists, costList and guides, go through writeTypedList, so a null list comes
     * back null and an empty list comes back empty.
     */
    public List<PayedItemVo> costList;

    public String invoiceNo;
    public String executeFlag;//0：无效；1：已执行；2：未执行；3：已退费；4:已作废；
    public String executeDesc;
    public String payedDate;

    /**费用大类id和名称*/
    public String feeType;
    public String feeTypeCode;
    public String feeDesc;
    /**患者id和性别*/
    public String patientId;
    public String sex;
    public String age;
    public List<PayedItemVo> guides;
    public String feeNo;

    /**
     * True only when invoiceStatus is exactly "0"; null or any other code, such as "1", gives
     * false.
     */
    public boolean isPaySuccess() {
        return "0".equals(invoiceStatus);
    }

    /**
     * Reads executeFlag, not invoiceStatus: "2" gives true, and null or any other code gives
     * false.
     */
    public boolean isUnExecuted() {
        if ("2".equals(executeFlag))
            return true;
        return false;
    }
    /*0：无效；1：已执行；2：未执行；3：已退费；4:已作废；*/
    public String getInvoiceStatusText() {
        // The label is picked from executeFlag; a null or unknown flag such as "5" falls through
        // every branch and yields an empty string, so callers never receive null here.
        if ("0".equals(executeFlag))
            return "无效";
        else if ("1".equals(executeFlag))
            return "已执行";
        else if ("2".equals(executeFlag))
            return "未执行";
        else if ("3".equals(executeFlag))
            return "已退费";
        else if ("4".equals(executeFlag))
            return "已作废";
        return "";
    }

    /**
     * Only an executeFlag of "1" picks the paid background; every other value, including "2", "3"
     * and null, picks the refund background.
     */
    public int getInvoiceStatusBgRes() {
        if ("1".equals(executeFlag))
            return R.drawable.pay_bg_payed;
        else
            return R.drawable.pay_bg_refund;
    }

    public PayedVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. Each write pairs with the read at the same position
        // in PayedVo(Parcel), and moving either double or either typed list shifts every later
        // read.
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.costDate);
        dest.writeString(this.medicalDate);
        dest.writeString(this.patientName);
        dest.writeDouble(this.payAmount);
        dest.writeString(this.invoiceStatus);
        dest.writeString(this.payStatus);
        dest.writeString(this.diagnosisRecordId);
        dest.writeString(this.feeDate);
        dest.writeString(this.barCode);
        dest.writeString(this.tollCollectorName);
        dest.writeString(this.tollCollector);
        dest.writeDouble(this.totalFee);
        dest.writeTypedList(this.costList);
        dest.writeString(this.invoiceNo);
        dest.writeString(this.executeFlag);
        dest.writeString(this.executeDesc);
        dest.writeString(this.payedDate);
        dest.writeString(this.feeType);
        dest.writeString(this.feeTypeCode);
        dest.writeString(this.feeDesc);
        dest.writeString(this.patientId);
        dest.writeString(this.sex);
        dest.writeString(this.age);
        dest.writeTypedList(this.guides);
        dest.writeString(this.feeNo);
    }

    protected PayedVo(Parcel in) {
        this.invoiceNumber = in.readString();
        this.costDate = in.readString();
        this.medicalDate = in.readString();
        this.patientName = in.readString();
        this.payAmount = in.readDouble();
        this.invoiceStatus = in.readString();
        this.payStatus = in.readString();
        this.diagnosisRecordId = in.readString();
        this.feeDate = in.readString();
        this.barCode = in.readString();
        this.tollCollectorName = in.readString();
        this.tollCollector = in.readString();
        this.totalFee = in.readDouble();
        // createTypedArrayList must use the CREATOR of the type that writeTypedList wrote; a list
        // written as null is restored as null.
        this.costList = in.createTypedArrayList(PayedItemVo.CREATOR);
        this.invoiceNo = in.readString();
        this.executeFlag = in.readString();
        this.executeDesc = in.readString();
        this.payedDate = in.readString();
        this.feeType = in.readString();
        this.feeTypeCode = in.readString();
        this.feeDesc = in.readString();
        this.patientId = in.readString();
        this.sex = in.readString();
        this.age = in.readString();
        this.guides = in.createTypedArrayList(PayedItemVo.CREATOR);
        this.feeNo = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example when a PayedVo is put in
     * an Intent extra or a Bundle.
     */
    public static final Parcelable.Creator<PayedVo> CREATOR = new Parcelable.Creator<PayedVo>() {
        @Override
        public PayedVo createFromParcel(Parcel source) {
            return new PayedVo(source);
        }

        @Override
        public PayedVo[] newArray(int size) {
            return new PayedVo[size];
        }
    };
}
