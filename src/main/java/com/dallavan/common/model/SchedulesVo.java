/*
 * Describes one clinic session slot: date, morning or afternoon flag, total and remaining
 * appointment counts, place, a work id and a state code. Its helpers turn the codes into labels
 * and booleans, and pass the counts to StringUtil to build display text. Its Parcelable methods
 * move the seven fields in declaration order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.util.StringUtil;

public class SchedulesVo implements Parcelable {
    public String scheduleDate;//出诊日期
    public int timeFlag;//上下午，1：上午；2：下午
    public int totalNumber;//总号源
    public int leftNumber;//剩余号源
    public String visitAddress;//就诊地点
    public String workId;
    public String sourceState;//1：有号,2:约满,3:停诊

    public SchedulesVo() {
    }

    public String getStatusStr() {
        // A null state gives "", as does any code other than "1", "2" or "3".
        if (sourceState == null)
            return "";
        switch (sourceState) {
            case "1":
                return "有号";
            case "2":
                return "约满";
            case "3":
                return "停诊";
        }
        return "";
    }

    public boolean isMorning() {
        // Values other than 1 or 2, such as the default 0, make both isMorning and isAfternoon
        // false.
        return timeFlag == 1 ? true : false;
    }

    public boolean isAfternoon() {
        return timeFlag == 2 ? true : false;
    }

    public boolean isStop() {
        // Both checks are null-safe and compare the state code exactly.
        return sourceState != null && sourceState.equals("3") ? true : false;
    }

    public boolean hasNum() {
        return sourceState != null && sourceState.equals("1") ? true : false;
    }

    /**
     * 获取号源信息
     *
     * @return
     */
    public String getNumberStatus() {
        // With 5 left of 20, it passes "余", 5, "/总", 20 to StringUtil. With 0 or a negative count,
        // it takes the second branch and passes only the total.
        return leftNumber > 0 ? StringUtil.appendIncludeSpaceObj("余", leftNumber, "/总", totalNumber)
                : StringUtil.appendIncludeSpaceObj("约满/总", totalNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scheduleDate);
        dest.writeInt(this.timeFlag);
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.leftNumber);
        dest.writeString(this.visitAddress);
        dest.writeString(this.workId);
        dest.writeString(this.sourceState);
    }

    protected SchedulesVo(Parcel in) {
        this.scheduleDate = in.readString();
        this.timeFlag = in.readInt();
        this.totalNumber = in.readInt();
        this.leftNumber = in.readInt();
        this.visitAddress = in.readString();
        this.workId = in.readString();
        this.sourceState = in.readString();
    }

    /**
     * Lets the platform rebuild objects and arrays through the Parcel constructor.
     */
    public static final Parcelable.Creator<SchedulesVo> CREATOR = new Parcelable.Creator<SchedulesVo>() {
        @Override
        public SchedulesVo createFromParcel(Parcel source) {
            return new SchedulesVo(source);
        }

        @Override
        public SchedulesVo[] newArray(int size) {
            return new SchedulesVo[size];
        }
    };
}
