/*
 * Holds one cost line item (name, quantity, unit, total fee, unit price) and carries it across an
 * Android Parcel. writeToParcel and the protected Parcel constructor must handle the fields in the
 * same order. CostGroupVo uses CREATOR to rebuild whole lists of these items.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: expand list view子item数据实体类
 */
public class CostChildVo implements Parcelable {
    /**
     * 项目名称
     */
    public String itemName;
    /**
     * 项目数量
     */
    public int itemNumber;
    /**
     * 项目单位
     */
    public String itemUnit;
    /**
     * 项目费用
     */
    public double itemTotalFee;
    /**
     * 项目单价
     */
    public double itemPrice;//单价

    /**
     * Joins quantity and unit with no separator, so itemNumber 3 and itemUnit "box" give "3box". A
     * null unit gives "3null" by Java string concatenation.
     */
    public String getNumber() {
        return itemNumber + itemUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as number, name, unit, total fee, then price, and the Parcel
        // constructor reads them back in exactly this order. Adding or moving a field here needs
        // the same change there, or every later value is read wrongly.
        dest.writeInt(this.itemNumber);
        dest.writeString(this.itemName);
        dest.writeString(this.itemUnit);
        dest.writeDouble(this.itemTotalFee);
        dest.writeDouble(this.itemPrice);
    }

    public CostChildVo() {
    }

    protected CostChildVo(Parcel in) {
        this.itemNumber = in.readInt();
        this.itemName = in.readString();
        this.itemUnit = in.readString();
        this.itemTotalFee = in.readDouble();
        this.itemPrice = in.readDouble();
    }

    public static final Parcelable.Creator<CostChildVo> CREATOR = new Parcelable.Creator<CostChildVo>() {
        @Override
        public CostChildVo createFromParcel(Parcel source) {
            return new CostChildVo(source);
        }

        @Override
        public CostChildVo[] newArray(int size) {
            return new CostChildVo[size];
        }
    };
}
