/*
 * Holds one settlement entry of a bill, a fee name, amount and optional remark, parceled as three
 * strings in a fixed order.
 */
package com.dallavan.mzfy.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SettlementVo implements Parcelable {
    public String feeName;  //费用名称
    public String feeRemark;  //费用备注
    public String feeValue;  //费用数额

    /**
     * Builds the amount label from "¥" plus feeValue, with the remark in brackets when feeRemark
     * is non-empty. For example, 30 with remark "cash" gives "¥30(cash)", while a null or empty
     * remark gives "¥30".
     */
    public String getValueRemark() {
        if (TextUtils.isEmpty(feeRemark)) {
            return "¥" + feeValue;
        } else {
            return "¥" + feeValue + "(" + feeRemark + ")";
        }
    }

    public SettlementVo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.feeName);
        dest.writeString(this.feeRemark);
        dest.writeString(this.feeValue);
    }

    protected SettlementVo(Parcel in) {
        this.feeName = in.readString();
        this.feeRemark = in.readString();
        this.feeValue = in.readString();
    }

    public static final Creator<SettlementVo> CREATOR = new Creator<SettlementVo>() {
        @Override
        public SettlementVo createFromParcel(Parcel source) {
            return new SettlementVo(source);
        }

        @Override
        public SettlementVo[] newArray(int size) {
            return new SettlementVo[size];
        }
    };
}
