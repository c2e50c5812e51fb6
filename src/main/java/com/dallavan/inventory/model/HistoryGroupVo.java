/*
 * One day's group of charge items with an expanded flag for display, made parcelable in the order
 * date, item list, flag.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HistoryGroupVo implements Parcelable {
    public String costDate;// yyyy-mm-dd
    public List<HistoryChildVo> costDetail; // 指定日期费用明细
    /**
     * This starts false and travels as one byte, so a restored group keeps its expanded state.
     */
    public boolean isExpanded;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.costDate);
        dest.writeTypedList(this.costDetail);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
    }

    public HistoryGroupVo() {
    }

    protected HistoryGroupVo(Parcel in) {
        this.costDate = in.readString();
        // Each item is rebuilt through HistoryChildVo.CREATOR; a null list stays null.
        this.costDetail = in.createTypedArrayList(HistoryChildVo.CREATOR);
        this.isExpanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HistoryGroupVo> CREATOR = new Parcelable.Creator<HistoryGroupVo>() {
        @Override
        public HistoryGroupVo createFromParcel(Parcel source) {
            return new HistoryGroupVo(source);
        }

        @Override
        public HistoryGroupVo[] newArray(int size) {
            return new HistoryGroupVo[size];
        }
    };
}
