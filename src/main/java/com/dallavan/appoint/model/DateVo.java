/*
 * One day in a schedule strip: the date string, week values, a selected flag, and the morning and
 * afternoon SchedulesVo. Helpers slice the date and weekday text for display. It is Parcelable,
 * with the two schedules written as nested Parcelables.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.model.SchedulesVo;

public class DateVo implements Parcelable {
    public String date;
    public int week;
    public String weekOfDay;
    public boolean isSelected;

    public SchedulesVo morningSchedules;//上午号源
    public SchedulesVo afternoonSchedules;//下午号源

    //获取日期字符串
    public String getDay() {
        // Returns the text after the last '-', so the dd part of a yyyy-MM-dd date. With no dash,
        // lastIndexOf gives -1 and the whole string is returned.
        return date.substring(date.lastIndexOf("-") + 1);
    }

    //获取月 日 字符串
    public String getMonthDay() {
        // Turns the dashes into dots, then drops the first five characters. A yyyy-MM-dd date
        // becomes "MM.dd", which assumes a four-digit year.
        return date.replaceAll("-", ".").substring(5);
    }

    public String getWeek() {
        if (weekOfDay != null) {
            // "今日" is returned whole. Any other label is cut to its last character, so "星期三" gives
            // "三".
            if (weekOfDay.equals("今日")) {
                return weekOfDay;
            } else {
                return weekOfDay.substring(weekOfDay.length() - 1);
            }
        } else {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeInt(this.week);
        dest.writeString(this.weekOfDay);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        // writeParcelable records the class, so readParcelable needs SchedulesVo's class loader. A
        // null schedule is written and read back as null.
        dest.writeParcelable(this.morningSchedules, flags);
        dest.writeParcelable(this.afternoonSchedules, flags);
    }

    public DateVo() {
    }

    protected DateVo(Parcel in) {
        this.date = in.readString();
        this.week = in.readInt();
        this.weekOfDay = in.readString();
        this.isSelected = in.readByte() != 0;
        // Morning must be read before afternoon to match the write order.
        this.morningSchedules = in.readParcelable(SchedulesVo.class.getClassLoader());
        this.afternoonSchedules = in.readParcelable(SchedulesVo.class.getClassLoader());
    }

    public static final Creator<DateVo> CREATOR = new Creator<DateVo>() {
        @Override
        public DateVo createFromParcel(Parcel source) {
            return new DateVo(source);
        }

        @Override
        public DateVo[] newArray(int size) {
            return new DateVo[size];
        }
    };
}
