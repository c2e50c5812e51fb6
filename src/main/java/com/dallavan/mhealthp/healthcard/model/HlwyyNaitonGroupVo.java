/*
 * Top-level ethnicity dictionary node from the server, whose child list holds the selectable
 * entries. It parcels its own fields in the same fixed order on both sides and nests the children
 * through HlwyyNaitonChildVo.CREATOR.
 */
package com.dallavan.mhealthp.healthcard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HlwyyNaitonGroupVo implements Parcelable {
    public String GBCODE;
    public int PID;
    public String TITLE;
    public String IDX;
    public int isLeaf;
    public String MEMO;
    public String CID;
    public List<HlwyyNaitonChildVo> child;

    public HlwyyNaitonGroupVo() {
    }

    protected HlwyyNaitonGroupVo(Parcel in) {
        GBCODE = in.readString();
        PID = in.readInt();
        TITLE = in.readString();
        IDX = in.readString();
        isLeaf = in.readInt();
        MEMO = in.readString();
        CID = in.readString();
        // createTypedArrayList pairs with writeTypedList below; a null list is written as a length
        // of -1 and read back as null.
        child = in.createTypedArrayList(HlwyyNaitonChildVo.CREATOR);
    }

    public static final Creator<HlwyyNaitonGroupVo> CREATOR = new Creator<HlwyyNaitonGroupVo>() {
        @Override
        public HlwyyNaitonGroupVo createFromParcel(Parcel in) {
            return new HlwyyNaitonGroupVo(in);
        }

        @Override
        public HlwyyNaitonGroupVo[] newArray(int size) {
            return new HlwyyNaitonGroupVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GBCODE);
        dest.writeInt(PID);
        dest.writeString(TITLE);
        dest.writeString(IDX);
        dest.writeInt(isLeaf);
        dest.writeString(MEMO);
        dest.writeString(CID);
        // Must stay last, matching the read order in the Parcel constructor.
        dest.writeTypedList(child);
    }
}
