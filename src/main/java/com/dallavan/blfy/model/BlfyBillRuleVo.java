/*
 * Carries a single copy-pricing value, unitPrice, and lets it travel between Android components as
 * a Parcelable.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 复印计费规则VO
 */
public class BlfyBillRuleVo implements Parcelable {
    public double unitPrice;

    public BlfyBillRuleVo() {
    }

    /**
     * Reads the one double that writeToParcel writes, so both sides stay aligned.
     */
    protected BlfyBillRuleVo(Parcel in) {
        unitPrice = in.readDouble();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(unitPrice);
    }

    /**
     * Static field Android looks up by name when unparcelling this type.
     */
    public static final Parcelable.Creator<BlfyBillRuleVo> CREATOR = new Parcelable.Creator<BlfyBillRuleVo>() {
        @Override
        public BlfyBillRuleVo createFromParcel(Parcel source) {
            return new BlfyBillRuleVo(source);
        }

        @Override
        public BlfyBillRuleVo[] newArray(int size) {
            return new BlfyBillRuleVo[size];
        }
    };
}
