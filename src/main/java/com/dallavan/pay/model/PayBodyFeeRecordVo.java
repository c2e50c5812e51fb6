/*
 * Describes a fee record for a payment request body by number, type code and type name. The JSON
 * ordinals fix the key order fastjson writes. The Parcel methods write and read the three strings
 * in the same sequence, so both formats keep feeNo, feeTypeCode and feeTypeName in that order.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class PayBodyFeeRecordVo implements Parcelable {
    @JSONField(ordinal = 1)
    private String feeNo; // 费用单号
    @JSONField(ordinal = 2)
    private String feeTypeCode; // 费用分类
    /**
     * Ordinal 3 puts the name after the two fields this class shares with FeeRecordVo.
     */
    @JSONField(ordinal = 3)
    private String feeTypeName; // 费用分类名称

    public PayBodyFeeRecordVo() {
    }

    /**
     * Must read in the order writeToParcel writes; a field added on only one side shifts every
     * later value.
     */
    protected PayBodyFeeRecordVo(Parcel in) {
        feeNo = in.readString();
        feeTypeCode = in.readString();
        feeTypeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feeNo);
        dest.writeString(feeTypeCode);
        dest.writeString(feeTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayBodyFeeRecordVo> CREATOR = new Creator<PayBodyFeeRecordVo>() {
        @Override
        public PayBodyFeeRecordVo createFromParcel(Parcel in) {
            return new PayBodyFeeRecordVo(in);
        }

        @Override
        public PayBodyFeeRecordVo[] newArray(int size) {
            return new PayBodyFeeRecordVo[size];
        }
    };

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
    }

    public String getFeeNo() {
        return feeNo;
    }

    public void setFeeNo(String feeNo) {
        this.feeNo = feeNo;
    }

    public String getFeeTypeCode() {
        return feeTypeCode;
    }

    public void setFeeTypeCode(String feeTypeCode) {
        this.feeTypeCode = feeTypeCode;
    }
}
