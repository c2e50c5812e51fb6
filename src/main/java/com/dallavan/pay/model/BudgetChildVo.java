/*
 * Carries one budget sub-item as code, name and subtotal strings and moves them through a Parcel
 * in declaration order, so it can be nested in BudgetVo's item list.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预算费用信息vo
 *
 */

public class BudgetChildVo implements Parcelable{

    public String mergingCode;
    public String mergingName;
    public String mergingSubtotal;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, because Parcel values carry
        // no names.
        dest.writeString(this.mergingCode);
        dest.writeString(this.mergingName);
        dest.writeString(this.mergingSubtotal);
    }

    public BudgetChildVo() {
    }

    protected BudgetChildVo(Parcel in) {
        this.mergingCode = in.readString();
        this.mergingName = in.readString();
        this.mergingSubtotal = in.readString();
    }

    public static final Parcelable.Creator<BudgetChildVo> CREATOR = new Parcelable.Creator<BudgetChildVo>() {
        @Override
        public BudgetChildVo createFromParcel(Parcel source) {
            return new BudgetChildVo(source);
        }

        @Override
        public BudgetChildVo[] newArray(int size) {
            return new BudgetChildVo[size];
        }
    };
}
