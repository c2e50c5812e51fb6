/*
 * One priced line inside a cost group, written to and read from an Android Parcel. The Parcel
 * constructor reads the five fields in exactly the order writeToParcel writes them, and CREATOR is
 * how Parcel rebuilds instances.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CostDetailVo implements Parcelable {
    public String costName;//项目名称
    public String costUnit;//单位
    public double costQuantity;//数量
    public double costUnitPrice;//单价
    public double costSubtotal;//小计，单位元

    /**
     * Joins quantity and unit by plain string concatenation, so 2.0 and "box" give "2.0box"; a
     * null unit prints as "null".
     */
    public String getNumber() {
        return costQuantity + costUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.costName);
        dest.writeString(this.costUnit);
        dest.writeDouble(this.costQuantity);
        dest.writeDouble(this.costUnitPrice);
        dest.writeDouble(this.costSubtotal);
    }

    public CostDetailVo() {
    }

    /**
     * This must mirror the order in writeToParcel, because a Parcel keeps no field names and any
     * reordering shifts every later field.
     */
    protected CostDetailVo(Parcel in) {
        this.costName = in.readString();
        this.costUnit = in.readString();
        this.costQuantity = in.readDouble();
        this.costUnitPrice = in.readDouble();
        this.costSubtotal = in.readDouble();
    }

    public static final Parcelable.Creator<CostDetailVo> CREATOR = new Parcelable.Creator<CostDetailVo>() {
        @Override
        public CostDetailVo createFromParcel(Parcel source) {
            return new CostDetailVo(source);
        }

        @Override
        public CostDetailVo[] newArray(int size) {
            return new CostDetailVo[size];
        }
    };
}
