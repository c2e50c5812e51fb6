/*
 * Entry type for the child list of BlfyPrintContentVo: it carries the same ten data fields plus an
 * isSelected flag. The Parcel constructor reads the fields back in the order writeToParcel writes
 * them, ending with the flag stored as one byte.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印包含item
 */
public class BlfyPrintContentItemVo implements Parcelable {
    public String GBCODE;
    public String ALIAS;
    public int SORT;
    public int PID;
    public String TITLE;
    public String SN;
    public String IDX;
    /**
     * An int flag, not a boolean; it is parcelled with writeInt/readInt.
     */
    public int isLeaf;
    public String MEMO;
    public String CID;

    /**
     * Selection state on this object; it travels through the parcel like the data fields.
     */
    public boolean isSelected;//选中标志

    public BlfyPrintContentItemVo() {
    }

    /**
     * Reads in writeToParcel's order; the four ints sit at fixed slots between the strings, so
     * moving any field on one side would misread all later ones.
     */
    protected BlfyPrintContentItemVo(Parcel in) {
        GBCODE = in.readString();
        ALIAS = in.readString();
        SORT = in.readInt();
        PID = in.readInt();
        TITLE = in.readString();
        SN = in.readString();
        IDX = in.readString();
        isLeaf = in.readInt();
        MEMO = in.readString();
        CID = in.readString();
        // Any nonzero byte reads back as true, matching the 1 or 0 written for isSelected.
        isSelected = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor, ending with the selection byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GBCODE);
        dest.writeString(ALIAS);
        dest.writeInt(SORT);
        dest.writeInt(PID);
        dest.writeString(TITLE);
        dest.writeString(SN);
        dest.writeString(IDX);
        dest.writeInt(isLeaf);
        dest.writeString(MEMO);
        dest.writeString(CID);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Static creator Android finds by name; BlfyPrintContentVo also passes it to
     * createTypedArrayList to rebuild its child list.
     */
    public static final Parcelable.Creator<BlfyPrintContentItemVo> CREATOR = new Parcelable.Creator<BlfyPrintContentItemVo>() {
        @Override
        public BlfyPrintContentItemVo createFromParcel(Parcel source) {
            return new BlfyPrintContentItemVo(source);
        }

        @Override
        public BlfyPrintContentItemVo[] newArray(int size) {
            return new BlfyPrintContentItemVo[size];
        }
    };
}
