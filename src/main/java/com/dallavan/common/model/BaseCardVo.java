/*
 * Holds a card number and a card type, and makes them parcelable so they can be passed between
 * components, writing and reading the two fields in the same order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础的卡结构
 */

public class BaseCardVo implements Parcelable {

    public String idcard;   //卡号
    public String cardtype;  //卡类型

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // idcard must be written before cardtype, because the Parcel constructor reads them back
        // in that order.
        dest.writeString(this.idcard);
        dest.writeString(this.cardtype);
    }

    public BaseCardVo() {
    }

    protected BaseCardVo(Parcel in) {
        this.idcard = in.readString();
        this.cardtype = in.readString();
    }

    public static final Parcelable.Creator<BaseCardVo> CREATOR = new Parcelable.Creator<BaseCardVo>() {
        @Override
        public BaseCardVo createFromParcel(Parcel source) {
            return new BaseCardVo(source);
        }

        @Override
        public BaseCardVo[] newArray(int size) {
            return new BaseCardVo[size];
        }
    };
}
