/*
 * A cancellation reason paired with a selected flag. It is Parcelable so a list of reasons can be
 * passed between components with each selection state kept.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelReasonVo implements Parcelable {
    public String reason;
    public boolean isSelect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reason);
        // A Parcel has no boolean writer here, so the flag is stored as a byte, 1 for true and 0
        // for false. Reading treats any nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public CancelReasonVo() {
    }

    protected CancelReasonVo(Parcel in) {
        this.reason = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CancelReasonVo> CREATOR = new Parcelable.Creator<CancelReasonVo>() {
        @Override
        public CancelReasonVo createFromParcel(Parcel source) {
            return new CancelReasonVo(source);
        }

        @Override
        public CancelReasonVo[] newArray(int size) {
            return new CancelReasonVo[size];
        }
    };
}
