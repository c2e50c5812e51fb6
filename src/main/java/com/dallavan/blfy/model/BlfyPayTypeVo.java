/*
 * Pairs a payment-method name with its code and makes the pair Parcelable so Android screens can
 * pass it along.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式vo
 */
public class BlfyPayTypeVo implements Parcelable {
    public String payModeName;//支付方式名称
    public String payModeCode;//支付方式编号

    public BlfyPayTypeVo() {
    }

    /**
     * Reads name then code, the order writeToParcel writes them; reversing one side would swap the
     * two strings without error.
     */
    protected BlfyPayTypeVo(Parcel in) {
        payModeName = in.readString();
        payModeCode = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Name first, then code, matching the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payModeName);
        dest.writeString(payModeCode);
    }

    /**
     * Static creator Android finds by name when unparcelling.
     */
    public static final Parcelable.Creator<BlfyPayTypeVo> CREATOR = new Parcelable.Creator<BlfyPayTypeVo>() {
        @Override
        public BlfyPayTypeVo createFromParcel(Parcel source) {
            return new BlfyPayTypeVo(source);
        }

        @Override
        public BlfyPayTypeVo[] newArray(int size) {
            return new BlfyPayTypeVo[size];
        }
    };
}
