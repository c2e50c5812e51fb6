/*
 * Holds the full detail of one outpatient bill: patient, hospital, department, doctor, dates and
 * invoice data, plus nested lists of settlement entries and billed items. It is parceled as
 * fifteen strings followed by the two typed lists. The Parcel constructor reads them back in that
 * exact order, using the CREATOR of SettlementVo and ItemDetailsVo for the lists.
 */
package com.dallavan.mzfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MzfyDetailVo implements Parcelable {
    public String patientName; //患者姓名
    public String patientNature; //患者性质
    public String patientCode; //患者标识
    public String patientMedicalCardNumber;  //就诊卡编号
    public String patientMedicalCardTypeText; //就诊卡类型
    public String costAmount;  //费用金额
    public String hospitalName;  //医院名称
    public String hospitalCode;  //医院标识
    public String departmentName; //科室名称
    public String doctorName;  //医生名称
    public String medicalDate;  //就诊日期
    public String costDate;  //费用产生时间
    public String invoiceNumber;  //发票编号
    public String invoiceStatus;  //状态 1：未打印，2：已打印，3：已作废
    public String remark;   //备注

    /**
     * Both lists may be null, because writeTypedList and createTypedArrayList carry a null list
     * across as null.
     */
    public List<SettlementVo> settlementDetails; //结算方式列表
    public List<ItemDetailsVo> itemDetails; //项目列表

    /**
     * Maps the status code to its label: "1" not printed, "2" printed, "3" voided, and any other
     * code gives an empty string. invoiceStatus must be non-null, since switching on a null String
     * throws NullPointerException.
     */
    public String getInvoiceStatusStr() {
        String str = "";
        switch (invoiceStatus) {
            case "1":
                str = "未打印";
                break;
            case "2":
                str = "已打印";
                break;
            case "3":
                str = "已作废";
                break;
        }
        return str;
    }

    public MzfyDetailVo() {

    }

    /**
     * Rebuilds an instance from a Parcel. CREATOR calls it, and the read order mirrors
     * writeToParcel.
     */
    protected MzfyDetailVo(Parcel in) {
        this.patientName = in.readString();
        this.patientNature = in.readString();
        this.patientCode = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardTypeText = in.readString();
        this.costAmount = in.readString();
        this.hospitalName = in.readString();
        this.hospitalCode = in.readString();
        this.departmentName = in.readString();
        this.doctorName = in.readString();
        this.medicalDate = in.readString();
        this.costDate = in.readString();
        this.invoiceNumber = in.readString();
        this.invoiceStatus = in.readString();
        this.remark = in.readString();
        // The lists are read after all the strings because writeToParcel writes them last, and
        // each uses its element type's CREATOR.
        this.settlementDetails = in.createTypedArrayList(SettlementVo.CREATOR);
        this.itemDetails = in.createTypedArrayList(ItemDetailsVo.CREATOR);
    }

    public static final Creator<MzfyDetailVo> CREATOR = new Creator<MzfyDetailVo>() {
        @Override
        public MzfyDetailVo createFromParcel(Parcel source) {
            return new MzfyDetailVo(source);
        }

        @Override
        public MzfyDetailVo[] newArray(int size) {
            return new MzfyDetailVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientName);
        dest.writeString(this.patientNature);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientMedicalCardTypeText);
        dest.writeString(this.costAmount);
        dest.writeString(this.hospitalName);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorName);
        dest.writeString(this.medicalDate);
        dest.writeString(this.costDate);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.invoiceStatus);
        dest.writeString(this.remark);
        // The two lists must stay after remark and in this order, matching the constructor.
        dest.writeTypedList(this.settlementDetails);
        dest.writeTypedList(this.itemDetails);
    }
}
