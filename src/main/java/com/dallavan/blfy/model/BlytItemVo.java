/*
 * Holds one flat entry with code, alias, sort, parent id, title and related fields, plus a local
 * isSelected flag. It writes all of these to a Parcel and rebuilds them through CREATOR. BlytVo
 * parcels lists of these entries as its child list, so this layout is also part of BlytVo's parcel
 * format.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlytItemVo implements Parcelable {
    public String GBCODE ;
    public String ALIAS;
    public int  SORT;
    public int  PID ;
    public String TITLE;
    public String SN;
    public String IDX;
    public int  isLeaf;
    public String MEMO;
    public String CID;

    /**
     * Has no counterpart among the entry's data fields, yet it is written into the parcel as one
     * byte, so a selection made on one screen survives being passed to another component.
     */
    public boolean isSelected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.GBCODE);
        dest.writeString(this.ALIAS);
        dest.writeInt(this.SORT);
        dest.writeInt(this.PID);
        dest.writeString(this.TITLE);
        dest.writeString(this.SN);
        dest.writeString(this.IDX);
        dest.writeInt(this.isLeaf);
        dest.writeString(this.MEMO);
        dest.writeString(this.CID);
        // Stores the boolean as a byte, 1 for true and 0 for false. The reading constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public BlytItemVo() {
    }

    protected BlytItemVo(Parcel in) {
        this.GBCODE = in.readString();
        this.ALIAS = in.readString();
        this.SORT = in.readInt();
        this.PID = in.readInt();
        this.TITLE = in.readString();
        this.SN = in.readString();
        this.IDX = in.readString();
        this.isLeaf = in.readInt();
        this.MEMO = in.readString();
        this.CID = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<BlytItemVo> CREATOR = new Creator<BlytItemVo>() {
        @Override
        public BlytItemVo createFromParcel(Parcel source) {
            return new BlytItemVo(source);
        }

        @Override
        public BlytItemVo[] newArray(int size) {
            return new BlytItemVo[size];
        }
    };
}
