/*
 * Groups the payment options of one platform. It parcels an int platform value followed by a list
 * of PayTypeItemVo, and each item writes itself through its own writeToParcel.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description : 支付方式合集
 */
public class PayTypeVo implements Parcelable {

    /**
     * 支付平台
     */
    public int payPlatform;

    public List<PayTypeItemVo> payInfoList;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.payPlatform);
        dest.writeTypedList(this.payInfoList);
    }

    public PayTypeVo() {
    }

    protected PayTypeVo(Parcel in) {
        this.payPlatform = in.readInt();
        // Rebuilds the list through PayTypeItemVo.CREATOR. A list that was null when written comes
        // back as null, not as an empty list.
        this.payInfoList = in.createTypedArrayList(PayTypeItemVo.CREATOR);
    }

    public static final Creator<PayTypeVo> CREATOR = new Creator<PayTypeVo>() {
        @Override
        public PayTypeVo createFromParcel(Parcel source) {
            return new PayTypeVo(source);
        }

        @Override
        public PayTypeVo[] newArray(int size) {
            return new PayTypeVo[size];
        }
    };
}
