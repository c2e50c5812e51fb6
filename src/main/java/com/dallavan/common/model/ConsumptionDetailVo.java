/*
 * Groups consumption items under one date string, makes them parcelable together, and formats the
 * date for display.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 消费详情结构体
 */

public class ConsumptionDetailVo implements Parcelable {

    public String consumptionDate;
    public List<ConsumptionItemVo> consumptionItems;

    public String getDate(){
        // Replaces every hyphen with 年 and appends 月, so a value shaped "YYYY-MM" becomes
        // "YYYY年MM月". A value that also has a day part would get 年 twice. A null consumptionDate
        // throws NullPointerException.
        return consumptionDate.replace("-","年") + "月";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.consumptionDate);
        // The nested list is written after the date. The Parcel constructor rebuilds it through
        // ConsumptionItemVo.CREATOR at the same position.
        dest.writeTypedList(this.consumptionItems);
    }

    public ConsumptionDetailVo() {
    }

    protected ConsumptionDetailVo(Parcel in) {
        this.consumptionDate = in.readString();
        this.consumptionItems = in.createTypedArrayList(ConsumptionItemVo.CREATOR);
    }

    public static final Parcelable.Creator<ConsumptionDetailVo> CREATOR = new Parcelable.Creator<ConsumptionDetailVo>() {
        @Override
        public ConsumptionDetailVo createFromParcel(Parcel source) {
            return new ConsumptionDetailVo(source);
        }

        @Override
        public ConsumptionDetailVo[] newArray(int size) {
            return new ConsumptionDetailVo[size];
        }
    };
}
