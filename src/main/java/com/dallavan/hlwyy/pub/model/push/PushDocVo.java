/*
 * Carries a doctor's details from a push payload so they can pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, because
 * Parcel values are read back by position; CREATOR is what the platform calls to rebuild instances
 * and arrays.
 */
package com.dallavan.hlwyy.pub.model.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送-医生端
 */
public class PushDocVo implements Parcelable {

    public String departmentName;//","医生科室"
    /**
     * Stored as an int, so if a JSON payload has no id the field keeps its default of 0.
     */
    public int uid;//","医生ID"
    public String doctorName;//","医生名称"
    public String mobilePhone;//","医生手机号"
    public String departmentCode;//","医生科室code"
    public String doctorCode;//","医生code"
    public String header;//","医生头像"


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in PushDocVo(Parcel); a new field has to go at the
        // same position in both.
        dest.writeString(this.departmentName);
        dest.writeInt(this.uid);
        dest.writeString(this.doctorName);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.departmentCode);
        dest.writeString(this.doctorCode);
        dest.writeString(this.header);
    }

    public PushDocVo() {
    }

    protected PushDocVo(Parcel in) {
        this.departmentName = in.readString();
        this.uid = in.readInt();
        this.doctorName = in.readString();
        this.mobilePhone = in.readString();
        this.departmentCode = in.readString();
        this.doctorCode = in.readString();
        this.header = in.readString();
    }

    public static final Parcelable.Creator<PushDocVo> CREATOR = new Parcelable.Creator<PushDocVo>() {
        @Override
        public PushDocVo createFromParcel(Parcel source) {
            return new PushDocVo(source);
        }

        @Override
        public PushDocVo[] newArray(int size) {
            return new PushDocVo[size];
        }
    };
}
