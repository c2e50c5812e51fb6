/*
 * Holds the decoction price, unit, count and total as strings, formats them into one display line
 * for the boil dialog, and parcels the four values in a fixed order.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 煎药费用
 *
 */

public class BoilDrugCostVo implements Parcelable {
    public String price;//单价
    public String unit;//单位
    public String number;//数量
    public String amount;//总额

    /**
     * Builds the line inside full-width brackets: price "5", unit "付", number "3" and amount "15"
     * give "（¥5/付x3付=¥15）"; a null field appears as the text null.
     */
    public String getPrice() {
        return "（¥" + price + "/" + unit + "x"+ number + unit +"=¥" + amount + "）";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same four strings in this same order.
        dest.writeString(this.price);
        dest.writeString(this.unit);
        dest.writeString(this.number);
        dest.writeString(this.amount);
    }

    public BoilDrugCostVo() {
    }

    protected BoilDrugCostVo(Parcel in) {
        this.price = in.readString();
        this.unit = in.readString();
        this.number = in.readString();
        this.amount = in.readString();
    }

    public static final Parcelable.Creator<BoilDrugCostVo> CREATOR = new Parcelable.Creator<BoilDrugCostVo>() {
        @Override
        public BoilDrugCostVo createFromParcel(Parcel source) {
            return new BoilDrugCostVo(source);
        }

        @Override
        public BoilDrugCostVo[] newArray(int size) {
            return new BoilDrugCostVo[size];
        }
    };
}
