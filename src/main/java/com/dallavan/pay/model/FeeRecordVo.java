/*
 * Identifies one fee record by number and type code, exposes them through getters and setters, and
 * can travel both as fastjson JSON with a fixed key order and as an Android Parcel.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FeeRecordVo implements Parcelable {
    /**
     * Because of these ordinal values, fastjson writes feeNo first and feeTypeCode second,
     * whatever order the fields are declared in.
     */
    @JSONField(ordinal = 1)
    private String feeNo; // 费用单号
    @JSONField(ordinal = 2)
    private String feeTypeCode; // 费用分类

    public FeeRecordVo() {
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

    /**
     * Reads feeNo then feeTypeCode, the same order writeToParcel uses.
     */
    protected FeeRecordVo(Parcel in) {
        feeNo = in.readString();
        feeTypeCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feeNo);
        dest.writeString(feeTypeCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeeRecordVo> CREATOR = new Creator<FeeRecordVo>() {
        @Override
        public FeeRecordVo createFromParcel(Parcel in) {
            return new FeeRecordVo(in);
        }

        @Override
        public FeeRecordVo[] newArray(int size) {
            return new FeeRecordVo[size];
        }
    };
}
