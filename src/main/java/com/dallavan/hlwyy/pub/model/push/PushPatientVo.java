/*
 * Holds the patient part of a push, an id and a name, parcelled as an int and then a string in
 * that fixed order. When a patient is present, PushReceiver copies both into the invite screen's
 * meeting JSON.
 */
package com.dallavan.hlwyy.pub.model.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送-患者端
 */
public class PushPatientVo implements Parcelable {

    public int uid;//","患者信息"
    public String patientName;//","患者名称"

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below.
        dest.writeInt(this.uid);
        dest.writeString(this.patientName);
    }

    public PushPatientVo() {
    }

    protected PushPatientVo(Parcel in) {
        this.uid = in.readInt();
        this.patientName = in.readString();
    }

    public static final Parcelable.Creator<PushPatientVo> CREATOR = new Parcelable.Creator<PushPatientVo>() {
        @Override
        public PushPatientVo createFromParcel(Parcel source) {
            return new PushPatientVo(source);
        }

        @Override
        public PushPatientVo[] newArray(int size) {
            return new PushPatientVo[size];
        }
    };
}
