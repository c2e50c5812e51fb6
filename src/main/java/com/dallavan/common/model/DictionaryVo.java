/*
 * Pairs an integer id with a title and makes the pair parcelable.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DictionaryVo implements Parcelable {

    public int iid;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // iid is written first as an int and title second. The Parcel constructor must read them
        // in that same order and with the same types.
        dest.writeInt(this.iid);
        dest.writeString(this.title);
    }

    public DictionaryVo() {
    }

    protected DictionaryVo(Parcel in) {
        this.iid = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<DictionaryVo> CREATOR = new Parcelable.Creator<DictionaryVo>() {
        public DictionaryVo createFromParcel(Parcel source) {
            return new DictionaryVo(source);
        }

        public DictionaryVo[] newArray(int size) {
            return new DictionaryVo[size];
        }
    };
}
