/*
 * A finished stay's summary together with its per-day cost groups, made parcelable as a
 * three-level tree. This object writes its scalars and then dailyList, and each HistoryGroupVo in
 * turn writes its date, its HistoryChildVo list and its flag. Reading walks the same tree through
 * each type's CREATOR, so a field added at any level must be written and read at the same place
 * within that type.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HistoryDetailVo implements Parcelable {
    public String departmentName;// 科室
    public String outDate;
    public double totalFee;//总计费用， 单位元
    public int inDays;
    public String inDate;// 入院时间
    public String bedNumber;//床号
    public String settleType;// 付款类型
    public List<HistoryGroupVo> dailyList; //每日费用汇总列表

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentName);
        dest.writeString(this.outDate);
        dest.writeDouble(this.totalFee);
        // inDays is the only int here, and it sits between totalFee and inDate on both the write
        // side and the read side.
        dest.writeInt(this.inDays);
        dest.writeString(this.inDate);
        dest.writeString(this.bedNumber);
        dest.writeString(this.settleType);
        dest.writeTypedList(this.dailyList);
    }

    public HistoryDetailVo() {
    }

    protected HistoryDetailVo(Parcel in) {
        this.departmentName = in.readString();
        this.outDate = in.readString();
        this.totalFee = in.readDouble();
        this.inDays = in.readInt();
        this.inDate = in.readString();
        this.bedNumber = in.readString();
        this.settleType = in.readString();
        // dailyList comes last on both sides; a null list comes back as null.
        this.dailyList = in.createTypedArrayList(HistoryGroupVo.CREATOR);
    }

    public static final Parcelable.Creator<HistoryDetailVo> CREATOR = new Parcelable.Creator<HistoryDetailVo>() {
        @Override
        public HistoryDetailVo createFromParcel(Parcel source) {
            return new HistoryDetailVo(source);
        }

        @Override
        public HistoryDetailVo[] newArray(int size) {
            return new HistoryDetailVo[size];
        }
    };
}
