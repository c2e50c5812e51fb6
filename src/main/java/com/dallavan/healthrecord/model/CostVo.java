/*
 * Summarises the costs of one stay: department, dates, day count, bed, settlement type, total fee
 * and a list of per-date groups. Parcelling nests: writeTypedList hands each CostGroupVo to its
 * own writeToParcel, which in turn writes its CostChildVo items, so one call flattens the whole
 * tree. The Parcel constructor reads the tree back in the same order, ending with dailyList.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述: 费用对象信息
 */
public class CostVo implements Parcelable {
    /**
     * 科室名称
     */
    public String departmentName;
    /**
     * 出院时间
     */
    public String outDate;
    /**
     * 总计费用
     */
    public double totalFee;
    /**
     * 住院天数
     */
    public int inDays;
    /**
     * 入院时间
     */
    public String inDate;
    /**
     * 床号
     */
    public String bedNumber;
    /**
     * 收费类型
     */
    public String settleType;

    /**
     * 根据每日费用记录
     */
    public List<CostGroupVo> dailyList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentName);
        dest.writeString(this.outDate);
        // totalFee is written as it was set and is not computed from dailyList. Nothing here keeps
        // it equal to the sum of the item fees.
        dest.writeDouble(this.totalFee);
        dest.writeInt(this.inDays);
        dest.writeString(this.inDate);
        dest.writeString(this.bedNumber);
        dest.writeString(this.settleType);
        // Unlike costDetail in CostGroupVo, dailyList has no default value. A null list is written
        // as null and comes back as null, so readers must check it.
        dest.writeTypedList(this.dailyList);
    }

    public CostVo() {
    }

    protected CostVo(Parcel in) {
        this.departmentName = in.readString();
        this.outDate = in.readString();
        this.totalFee = in.readDouble();
        this.inDays = in.readInt();
        this.inDate = in.readString();
        this.bedNumber = in.readString();
        this.settleType = in.readString();
        // Must stay the last read, to mirror the last write in writeToParcel.
        this.dailyList = in.createTypedArrayList(CostGroupVo.CREATOR);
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
