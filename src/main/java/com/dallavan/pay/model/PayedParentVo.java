/*
 * Groups a paid fee record with patient, invoice and collector details, its order items in guides,
 * the invoices in invoiceList and a selection flag. Only the card type, patient code, card number,
 * invoice list and selection flag pass through the Parcel. Every other field comes back as null or
 * 0.0 on the receiving side.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayedParentVo implements Parcelable {
    public boolean isSelected;

    public String diagnosisRecordId;//诊疗记录号
    public String feeNo;//费用单号
    public String feeType;//费用分类
    public String feeTypeCode;//费用分类代码
    public String invoiceNo;//发票号
    public String feeDate;//费用时间
    public String feeDesc;// 费用描述
    public double totalFee;
    public String barCode;
    public String sex;
    public String age;
    public String patientId;
    public String patientName;
    public String payedDate;
    public String executeFlag;//执行标志
    public String tollCollector;//收费员
    public String tollCollectorName;//收费员姓名
    public String executeDesc;//执行描述
    public String patientMedicalCardType;
    public String patientCode;
    public String patientMedicalCardNumber;

    public List<PayedItemVo> guides;
    public List<PayedVo> invoiceList;//所有已缴费发票的list

    public PayedParentVo() {
    }

    protected PayedParentVo(Parcel in) {
        patientMedicalCardType = in.readString();
        patientCode = in.readString();
        patientMedicalCardNumber = in.readString();
        // Each invoice is rebuilt with PayedVo.CREATOR; a list written as null reads back as null.
        invoiceList = in.createTypedArrayList(PayedVo.CREATOR);
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor mirrors these five writes in the same order.
        dest.writeString(patientMedicalCardType);
        dest.writeString(patientCode);
        dest.writeString(patientMedicalCardNumber);
        dest.writeTypedList(invoiceList);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayedParentVo> CREATOR = new Creator<PayedParentVo>() {
        @Override
        public PayedParentVo createFromParcel(Parcel in) {
            return new PayedParentVo(in);
        }

        @Override
        public PayedParentVo[] newArray(int size) {
            return new PayedParentVo[size];
        }
    };
}
