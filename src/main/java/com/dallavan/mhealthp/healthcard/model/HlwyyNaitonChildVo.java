/*
 * One ethnicity dictionary entry, filled by fastjson from the server reply through its public
 * fields, and parcelable so it can be passed between components. The Parcel constructor must read
 * values in exactly the order writeToParcel writes them, since a Parcel carries no field names.
 */
package com.dallavan.mhealthp.healthcard.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HlwyyNaitonChildVo implements Parcelable {
    public String GBCODE;
    public int SORT;
    public int PID;
    public String TITLE;
    public String IDX;
    public int isLeaf;
    public String MEMO;
    public String CID;

    public HlwyyNaitonChildVo() {
    }

    /**
     * The order mirrors writeToParcel: string, int, int, string, string, int, string, string;
     * moving one line on either side shifts every later field.
     */
    protected HlwyyNaitonChildVo(Parcel in) {
        GBCODE = in.readString();
        SORT = in.readInt();
        PID = in.readInt();
        TITLE = in.readString();
        IDX = in.readString();
        isLeaf = in.readInt();
        MEMO = in.readString();
        CID = in.readString();
    }

    public static final Creator<HlwyyNaitonChildVo> CREATOR = new Creator<HlwyyNaitonChildVo>() {
        @Override
        public HlwyyNaitonChildVo createFromParcel(Parcel in) {
            return new HlwyyNaitonChildVo(in);
        }

        @Override
        public HlwyyNaitonChildVo[] newArray(int size) {
            return new HlwyyNaitonChildVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GBCODE);
        dest.writeInt(SORT);
        dest.writeInt(PID);
        dest.writeString(TITLE);
        dest.writeString(IDX);
        dest.writeInt(isLeaf);
        dest.writeString(MEMO);
        dest.writeString(CID);
    }
}
