/*
 * Holds one delivery option as a name and a code, and carries it between Android components as a
 * Parcel by writing and reading the two strings in the same order.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description ： 寄送方式
 */
public class BlfySendTypeVo implements Parcelable {

    public String deliveryModeName; // 寄送方式名称
    public String deliveryModeCode; // 寄送方式代码

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryModeName);
        dest.writeString(this.deliveryModeCode);
    }

    public BlfySendTypeVo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, name first and then code; if the two
     * sides disagree, the code ends up in the name field.
     */
    protected BlfySendTypeVo(Parcel in) {
        this.deliveryModeName = in.readString();
        this.deliveryModeCode = in.readString();
    }

    public static final Creator<BlfySendTypeVo> CREATOR = new Creator<BlfySendTypeVo>() {
        @Override
        public BlfySendTypeVo createFromParcel(Parcel source) {
            return new BlfySendTypeVo(source);
        }

        @Override
        public BlfySendTypeVo[] newArray(int size) {
            return new BlfySendTypeVo[size];
        }
    };
}
