/*
 * Carries a delivery cost and an estimated time as two strings and passes them through a Parcel in
 * that order.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快递费用信息vo
 *
 */

public class ExpressCostVo implements Parcelable{

    public String expressCost;
    public String estimatedTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads expressCost first and estimatedTime second, mirroring this
        // write.
        dest.writeString(this.expressCost);
        dest.writeString(this.estimatedTime);
    }

    public ExpressCostVo() {
    }

    protected ExpressCostVo(Parcel in) {
        this.expressCost = in.readString();
        this.estimatedTime = in.readString();
    }

    public static final Parcelable.Creator<ExpressCostVo> CREATOR = new Parcelable.Creator<ExpressCostVo>() {
        @Override
        public ExpressCostVo createFromParcel(Parcel source) {
            return new ExpressCostVo(source);
        }

        @Override
        public ExpressCostVo[] newArray(int size) {
            return new ExpressCostVo[size];
        }
    };
}
