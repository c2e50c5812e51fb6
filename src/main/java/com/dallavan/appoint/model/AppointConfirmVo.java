/*
 * Holds the details of a confirmed appointment as plain strings: hospital, order serial, schedule
 * id, slot number, location, notes, fee, payment deadline and patient. It is Parcelable so it can
 * be passed between Android components. writeToParcel and the Parcel constructor handle the twelve
 * fields in the same order. A new field must be added at the same position in both.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointConfirmVo implements Parcelable {
    public String hospitalCode; //医院编号
    public String hospitalName; //医院名称
    public String hisOrderNumber; //挂号流水号
    public String source; //来源
    public String workId; //排班id
    public String serialNumber; //号序号
    public String clinicLocation; //就诊地点
    public String clinicDescription; //就诊说明
    /**
     * The fee is kept as a String here, unlike the double in NumberVo, so it is carried exactly as
     * received.
     */
    public String regFee;// 花费
    public String endPayTime; //缴费结束时间
    public String patientCode; //就诊者编号
    public String scheduleDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor one for one, or every
        // later field shifts.
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.hisOrderNumber);
        dest.writeString(this.source);
        dest.writeString(this.workId);
        dest.writeString(this.serialNumber);
        dest.writeString(this.clinicLocation);
        dest.writeString(this.clinicDescription);
        dest.writeString(this.regFee);
        dest.writeString(this.endPayTime);
        dest.writeString(this.patientCode);
        dest.writeString(this.scheduleDate);
    }

    public AppointConfirmVo() {
    }

    /**
     * Reads each field in the exact order writeToParcel wrote it.
     */
    protected AppointConfirmVo(Parcel in) {
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.hisOrderNumber = in.readString();
        this.source = in.readString();
        this.workId = in.readString();
        this.serialNumber = in.readString();
        this.clinicLocation = in.readString();
        this.clinicDescription = in.readString();
        this.regFee = in.readString();
        this.endPayTime = in.readString();
        this.patientCode = in.readString();
        this.scheduleDate = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Creator<AppointConfirmVo> CREATOR = new Creator<AppointConfirmVo>() {
        @Override
        public AppointConfirmVo createFromParcel(Parcel source) {
            return new AppointConfirmVo(source);
        }

        @Override
        public AppointConfirmVo[] newArray(int size) {
            return new AppointConfirmVo[size];
        }
    };
}
