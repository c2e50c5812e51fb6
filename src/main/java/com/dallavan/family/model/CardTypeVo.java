/*
 * Holds one card type entry with a numeric id and four text fields, and can be sent through a
 * Parcel. Its fields are written and read back in one fixed order.
 */
package com.dallavan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 诊疗卡类型
 */

public class CardTypeVo implements Parcelable {
    /**
     * id : 1
     * busname : 部省收费卡
     * cardype : 1
     * remark :
     * cardtypetitle : 全省
     */

    public int id;
    public String busname;
    public String cardype;
    public String remark;
    public String cardtypetitle;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int id goes first, then the four strings; the constructor below must read them back
        // in exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.busname);
        dest.writeString(this.cardype);
        dest.writeString(this.remark);
        dest.writeString(this.cardtypetitle);
    }

    public CardTypeVo() {
    }

    /**
     * Mirrors writeToParcel field by field; adding a field means adding it at the same spot in
     * both methods.
     */
    protected CardTypeVo(Parcel in) {
        this.id = in.readInt();
        this.busname = in.readString();
        this.cardype = in.readString();
        this.remark = in.readString();
        this.cardtypetitle = in.readString();
    }

    public static final Parcelable.Creator<CardTypeVo> CREATOR = new Parcelable.Creator<CardTypeVo>() {
        @Override
        public CardTypeVo createFromParcel(Parcel source) {
            return new CardTypeVo(source);
        }

        @Override
        public CardTypeVo[] newArray(int size) {
            return new CardTypeVo[size];
        }
    };
}
