/*
 * Describes a doctor, covering department, profile, fee, availability state and schedule list, and
 * makes the record parcelable. sourceState drives the availability helpers: getStatusStr maps 1, 2
 * and 3 to display labels, hasNum tests for 1 and isStop tests for 3. The two schedule lookups
 * scan listSchedule for the first entry whose date, cut down to yyyy-MM-dd, equals the selected
 * day and whose half-day check passes. The Parcel constructor mirrors writeToParcel field by
 * field.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

import java.util.List;

/**
 * 医生实体类
 */
public class DocVo implements Parcelable {
    public String departmentCode;
    public String departmentName;
    public String doctorCode;
    public String doctorName;
    public String doctorSex;
    public String doctorResume;
    public String doctorGoodAt;
    public String doctorJob;
    public String doctorLevel;
    public double regFee;
    public int workRankId;
    public String keyWord;
    public int flag;
    public String sourceState;
    public List<SchedulesVo> listSchedule;
    public String doctorImage;
    public int doctorType;
    public String visitAddress;
    public int visitingVolume;
    public double score;

    /**
     * Safe with null: only the exact string "1" returns true.
     */
    public boolean hasNum() {
        return sourceState != null && sourceState.equals("1");
    }

    public boolean isStop() {
        // Calling equals on the literal keeps this safe when sourceState is null.
        return "3".equals(sourceState);
    }

    public String getStatusStr() {
        // A null sourceState is replaced with "" because a switch on a null String throws
        // NullPointerException. Null and any other value both give an empty label.
        switch (sourceState != null ? sourceState : "") {
            case "1":
                return "有号";
            case "2":
                return "约满";
            case "3":
                return "停诊";
            default:
                return "";
        }
    }

    /**
     * 获取与当前选中日期匹配的上午排班/挂号时分
     *
     * @param selectScheduleDate 选中的日期
     * @return 与选中日期匹配的排班信息
     */
    public SchedulesVo getMorningSchedulesVo(String selectScheduleDate) {
        // A null or empty list returns null without scanning. Once the list has entries,
        // selectScheduleDate must not be null, because equals is called on it.
        if (listSchedule == null || listSchedule.size() == 0) {
            return null;
        }
        for (SchedulesVo schedulesVo : listSchedule) {
            // scheduleDate is read as "yyyy-MM-dd HH:mm:ss" and only the date part is compared. An
            // entry at 08:30 on the chosen day therefore matches, and the first morning match wins
            // if there are several.
            String tempDate = DateUtil.formatDateStr(schedulesVo.scheduleDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (selectScheduleDate.equals(tempDate) && schedulesVo.isMorning()) {
                return schedulesVo;
            }
        }
        return null;
    }

    /**
     * 获取与当前选中日期匹配的下午排班/挂号时分
     *
     * @param selectScheduleDate 选中的日期
     * @return 与选中日期匹配的排班信息
     */
    public SchedulesVo getAfternoonSchedulesVo(String selectScheduleDate) {
        // Same rules as the morning lookup: a null or empty list returns null, and
        // selectScheduleDate must not be null once entries exist.
        if (listSchedule == null || listSchedule.size() == 0) {
            return null;
        }
        for (SchedulesVo schedulesVo : listSchedule) {
            String tempDate = DateUtil.formatDateStr(schedulesVo.scheduleDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            // Compares only the yyyy-MM-dd part, and the first entry that passes isAfternoon is
            // returned even if later entries also match.
            if (selectScheduleDate.equals(tempDate) && schedulesVo.isAfternoon()) {
                return schedulesVo;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.doctorSex);
        dest.writeString(this.doctorResume);
        dest.writeString(this.doctorGoodAt);
        dest.writeString(this.doctorJob);
        dest.writeString(this.doctorLevel);
        dest.writeDouble(this.regFee);
        dest.writeInt(this.workRankId);
        dest.writeString(this.keyWord);
        dest.writeInt(this.flag);
        dest.writeString(this.sourceState);
        // The schedule list sits between sourceState and doctorImage. The Parcel constructor
        // rebuilds it at the same position through SchedulesVo.CREATOR.
        dest.writeTypedList(this.listSchedule);
        dest.writeString(this.doctorImage);
        dest.writeInt(this.doctorType);
        dest.writeString(this.visitAddress);
        dest.writeInt(this.visitingVolume);
        // score is written last as a double, and the constructor reads it last with readDouble.
        dest.writeDouble(score);
    }

    public DocVo() {
    }

    protected DocVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.doctorSex = in.readString();
        this.doctorResume = in.readString();
        this.doctorGoodAt = in.readString();
        this.doctorJob = in.readString();
        this.doctorLevel = in.readString();
        this.regFee = in.readDouble();
        this.workRankId = in.readInt();
        this.keyWord = in.readString();
        this.flag = in.readInt();
        this.sourceState = in.readString();
        this.listSchedule = in.createTypedArrayList(SchedulesVo.CREATOR);
        this.doctorImage = in.readString();
        this.doctorType = in.readInt();
        this.visitAddress = in.readString();
        this.visitingVolume = in.readInt();
        this.score = in.readDouble();
    }

    public static final Parcelable.Creator<DocVo> CREATOR = new Parcelable.Creator<DocVo>() {
        public DocVo createFromParcel(Parcel source) {
            return new DocVo(source);
        }

        public DocVo[] newArray(int size) {
            return new DocVo[size];
        }
    };
}
