/*
 * Repeats the ten fields of BlytItemVo and adds a list of BlytItemVo children, so one object
 * carries a parent entry together with its nested entries. The whole tree goes into the Parcel in
 * a fixed order: the ten scalar fields first, then the child list, whose items each write
 * themselves.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BlytVo implements Parcelable {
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

    public List<BlytItemVo> child;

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
        // writeTypedList writes the list size before the items, and writes -1 for a null list. On
        // the read side, createTypedArrayList turns -1 back into null, so a missing child list
        // comes back null rather than empty.
        dest.writeTypedList(this.child);
    }

    public BlytVo() {
    }

    protected BlytVo(Parcel in) {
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
        this.child = in.createTypedArrayList(BlytItemVo.CREATOR);
    }

    public static final Creator<BlytVo> CREATOR = new Creator<BlytVo>() {
        @Override
        public BlytVo createFromParcel(Parcel source) {
            return new BlytVo(source);
        }

        @Override
        public BlytVo[] newArray(int size) {
            return new BlytVo[size];
        }
    };
}
