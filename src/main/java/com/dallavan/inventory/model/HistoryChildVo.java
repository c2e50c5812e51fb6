/*
 * One charge item from a day of history, made parcelable with its fields read back in the order
 * they are written; getNumber builds the quantity label.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryChildVo implements Parcelable {
    public int itemNumber;//数量
    public String itemName;
    public String itemUnit;//单位
    public double itemTotalFee;//总价， 单位元
    public double itemPrice;//单价， 单位元


    /**
     * itemNumber is an int, so 3 and "pcs" give "3pcs" with no decimal, unlike the double quantity
     * in CostDetailVo; a null unit gives "3null".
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
        dest.writeInt(this.itemNumber);
        dest.writeString(this.itemName);
        dest.writeString(this.itemUnit);
        dest.writeDouble(this.itemTotalFee);
        dest.writeDouble(this.itemPrice);
    }

    public HistoryChildVo() {
    }

    /**
     * The read order must mirror writeToParcel exactly: the int first, then two strings, then the
     * two doubles.
     */
    protected HistoryChildVo(Parcel in) {
        this.itemNumber = in.readInt();
        this.itemName = in.readString();
        this.itemUnit = in.readString();
        this.itemTotalFee = in.readDouble();
        this.itemPrice = in.readDouble();
    }

    public static final Parcelable.Creator<HistoryChildVo> CREATOR = new Parcelable.Creator<HistoryChildVo>() {
        @Override
        public HistoryChildVo createFromParcel(Parcel source) {
            return new HistoryChildVo(source);
        }

        @Override
        public HistoryChildVo[] newArray(int size) {
            return new HistoryChildVo[size];
        }
    };
}
