/*
 * Carries one pharmacy's pickup details through a Parcel. writeToParcel and the Parcel constructor
 * handle the seven strings in the same order, so a new field must be added to both at the same
 * position.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 药房信息对象
 */
public class PharmacyInfoVo implements Parcelable {

    public String address;//取药地址
    public String remark;//取药时间
    public String pharmacyId;//药房id
    /**
     * Both coordinates are kept as strings, so callers must parse them before using them as
     * numbers.
     */
    public String latitude;//纬度
    public String longitude;//经度
    public String pharmacyName;//药房名字
    public String telephone;//电话

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.remark);
        dest.writeString(this.pharmacyId);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.pharmacyName);
        dest.writeString(this.telephone);
    }

    public PharmacyInfoVo() {
    }

    /**
     * Reads follow the write order exactly; a string written as null comes back as null.
     */
    protected PharmacyInfoVo(Parcel in) {
        this.address = in.readString();
        this.remark = in.readString();
        this.pharmacyId = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.pharmacyName = in.readString();
        this.telephone = in.readString();
    }

    public static final Parcelable.Creator<PharmacyInfoVo> CREATOR = new Parcelable.Creator<PharmacyInfoVo>() {
        @Override
        public PharmacyInfoVo createFromParcel(Parcel source) {
            return new PharmacyInfoVo(source);
        }

        @Override
        public PharmacyInfoVo[] newArray(int size) {
            return new PharmacyInfoVo[size];
        }
    };
}
