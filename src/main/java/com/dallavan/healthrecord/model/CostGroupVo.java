/*
 * Groups the cost items of one date under an expanded flag for a list row. It parcels the group
 * and its items together, rebuilding each item through CostChildVo's CREATOR. The write and read
 * orders must match.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: expand list view父item数据实体类
 */
public class CostGroupVo implements Parcelable {
    /**
     * 当前组是否展开
     */
    public boolean isExpanded;
    /**
     * 日期
     */
    public String costDate;//日期
    /**
     * 期间指定的费用
     */
    public List<CostChildVo> costDetail = new ArrayList<>();

    public CostGroupVo() {
    }

    protected CostGroupVo(Parcel in) {
        this.costDate = in.readString();
        // Each element is rebuilt by CostChildVo.CREATOR. If a null list was written, this returns
        // null and replaces the empty-list default.
        this.costDetail = in.createTypedArrayList(CostChildVo.CREATOR);
        this.isExpanded = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.costDate);
        dest.writeTypedList(this.costDetail);
        // The boolean is stored as one byte, 1 or 0. The constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<CostGroupVo> CREATOR = new Parcelable.Creator<CostGroupVo>() {
        @Override
        public CostGroupVo createFromParcel(Parcel source) {
            return new CostGroupVo(source);
        }

        @Override
        public CostGroupVo[] newArray(int size) {
            return new CostGroupVo[size];
        }
    };
}
