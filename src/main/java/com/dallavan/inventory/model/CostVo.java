/*
 * A named cost group with its subtotal and detail lines, made parcelable with the nested
 * CostDetailVo list and the expanded flag carried along; ZyfyAdapter binds one as a group row and
 * flips isExpanded on click.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CostVo implements Parcelable {
    public String chargeName;// 费用别名称
    public double amount;//小计， 单位元
    public List<CostDetailVo> costList; //费用明细列表
    public boolean isExpanded = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chargeName);
        dest.writeDouble(this.amount);
        dest.writeTypedList(this.costList);
        // The flag travels as a single byte, 1 for true, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
    }

    public CostVo() {
    }

    protected CostVo(Parcel in) {
        this.chargeName = in.readString();
        this.amount = in.readDouble();
        // Each detail is rebuilt through CostDetailVo.CREATOR; a null list written by
        // writeTypedList comes back as null.
        this.costList = in.createTypedArrayList(CostDetailVo.CREATOR);
        this.isExpanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CostVo> CREATOR = new Parcelable.Creator<CostVo>() {
        @Override
        public CostVo createFromParcel(Parcel source) {
            return new CostVo(source);
        }

        @Override
        public CostVo[] newArray(int size) {
            return new CostVo[size];
        }
    };
}
