/*
 * Holds one step of a shipment's route, with a time, an address and a remark, and travels inside
 * ExpressVo's route list through a Parcel.
 */
package com.dallavan.order.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressRouteVo implements Parcelable {

    public String acceptTime;
    public String acceptAddress;
    public String remark;

    public String getAddressRemark() {
        // Joins the two strings with no separator, so an address "A" and a remark "B" give "AB".
        return acceptAddress + remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.acceptTime);
        dest.writeString(this.acceptAddress);
        dest.writeString(this.remark);
    }

    public ExpressRouteVo() {
    }

    protected ExpressRouteVo(Parcel in) {
        this.acceptTime = in.readString();
        this.acceptAddress = in.readString();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<ExpressRouteVo> CREATOR = new Parcelable.Creator<ExpressRouteVo>() {
        @Override
        public ExpressRouteVo createFromParcel(Parcel source) {
            return new ExpressRouteVo(source);
        }

        @Override
        public ExpressRouteVo[] newArray(int size) {
            return new ExpressRouteVo[size];
        }
    };
}
