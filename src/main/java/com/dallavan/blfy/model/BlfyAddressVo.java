/*
 * Parcelable holder for a contact name, mobile number and address. writeToParcel writes the three
 * strings in the same order the Parcel constructor reads them back, and CREATOR rebuilds instances
 * and arrays from that data. Null strings round-trip as null.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlfyAddressVo implements Parcelable {

    public String name;
    public String mobile;
    public String address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; swapping two writes would silently swap
        // those fields on the receiving side.
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.address);
    }

    public BlfyAddressVo() {
    }

    protected BlfyAddressVo(Parcel in) {
        this.name = in.readString();
        this.mobile = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<BlfyAddressVo> CREATOR = new Parcelable.Creator<BlfyAddressVo>() {
        @Override
        public BlfyAddressVo createFromParcel(Parcel source) {
            return new BlfyAddressVo(source);
        }

        @Override
        public BlfyAddressVo[] newArray(int size) {
            return new BlfyAddressVo[size];
        }
    };
}
