/*
 * Groups the pickup remark and notes with a list of PharmacyInfoVo entries, so a whole pickup bill
 * can travel in one Parcel.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 取药账单信息对象
 */
public class PharmacyVo implements Parcelable {

    public String remark;//取药地址
    public String mattersNeedingAttention;

    public List<PharmacyInfoVo> pharmacyInfoList;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remark);
        dest.writeString(this.mattersNeedingAttention);
        // The nested list is written with writeTypedList, so each PharmacyInfoVo writes itself and
        // the read side must use PharmacyInfoVo.CREATOR; a null list is restored as null.
        dest.writeTypedList(this.pharmacyInfoList);
    }

    public PharmacyVo() {
    }

    protected PharmacyVo(Parcel in) {
        this.remark = in.readString();
        this.mattersNeedingAttention = in.readString();
        this.pharmacyInfoList = in.createTypedArrayList(PharmacyInfoVo.CREATOR);
    }

    public static final Parcelable.Creator<PharmacyVo> CREATOR = new Parcelable.Creator<PharmacyVo>() {
        @Override
        public PharmacyVo createFromParcel(Parcel source) {
            return new PharmacyVo(source);
        }

        @Override
        public PharmacyVo[] newArray(int size) {
            return new PharmacyVo[size];
        }
    };
}
