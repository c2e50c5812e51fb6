/*
 * One bookable time slot: total and remaining counts, status codes, fee, start and end timestamps,
 * and schedule id. Helpers reduce the timestamps to HH:mm. SelectHalfDayNumDialog labels each grid
 * cell with getDiagnoseTime. It uses leftNumber to pick the cell colors and to decide whether a
 * tap selects the slot. Parcel writing and reading share the field order.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

public class NumberVo implements Parcelable {

    public int totalNumber; //总号数
    public int recordStatus; //状态
    public String serialNumber; //序号
    /**
     * The dialog grays out a slot at 0 and only accepts taps when this is above 0.
     */
    public int leftNumber; //剩余号数
    /**
     * A double, unlike the String fees in the record classes. It is carried with writeDouble and
     * readDouble.
     */
    public double regFee;
    public int numberStatus;
    public String beginTime;
    public String endTime;
    public String workId;//排班总id
    public int timeFlag;

    /**
     * Formats beginTime exactly like getBeginTime, turning "yyyy-MM-dd HH:mm:ss" into "HH:mm".
     */
    public String getDiagnoseTime() {
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getBeginTime() {
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getEndTime() {
        return DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten fields are written here and read back in the same order in the Parcel constructor.
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.recordStatus);
        dest.writeString(this.serialNumber);
        dest.writeInt(this.leftNumber);
        dest.writeDouble(this.regFee);
        dest.writeInt(this.numberStatus);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.workId);
        dest.writeInt(this.timeFlag);
    }

    public NumberVo() {
    }

    protected NumberVo(Parcel in) {
        this.totalNumber = in.readInt();
        this.recordStatus = in.readInt();
        this.serialNumber = in.readString();
        this.leftNumber = in.readInt();
        this.regFee = in.readDouble();
        this.numberStatus = in.readInt();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.workId = in.readString();
        this.timeFlag = in.readInt();
    }

    public static final Creator<NumberVo> CREATOR = new Creator<NumberVo>() {
        @Override
        public NumberVo createFromParcel(Parcel source) {
            return new NumberVo(source);
        }

        @Override
        public NumberVo[] newArray(int size) {
            return new NumberVo[size];
        }
    };
}
