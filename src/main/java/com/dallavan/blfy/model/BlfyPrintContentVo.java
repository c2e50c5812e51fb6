/*
 * Top-level entry of a print-content list: it carries GBCODE, TITLE, CID and related fields, plus
 * a child list of BlfyPrintContentItemVo objects that repeat those fields with a selection flag.
 * Parcelling writes the ten data fields and then the child list, and each child is written through
 * its own writeToParcel.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 打印内容vo
 */
public class BlfyPrintContentVo implements Parcelable {
    public String GBCODE;//编码
    public String ALIAS;
    public int SORT;
    public int PID;
    public String TITLE;//标题
    public String SN;
    public String IDX;
    public int isLeaf;
    public String MEMO;
    public String CID;//打印内容id

    /**
     * Nested entries; parcelled as a typed list, so a null list comes back null and an empty list
     * comes back empty.
     */
    public List<BlfyPrintContentItemVo> child;

    public BlfyPrintContentVo() {
    }

    /**
     * Reads the ten fields in writeToParcel's order, then the child list.
     */
    protected BlfyPrintContentVo(Parcel in) {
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
        // Each child is rebuilt through BlfyPrintContentItemVo.CREATOR, so its own read order must
        // also stay matched.
        child = in.createTypedArrayList(BlfyPrintContentItemVo.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor; the child list goes last.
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
        // Writes the size, then each child through its writeToParcel, or -1 when the list is null.
        dest.writeTypedList(child);
    }

    /**
     * Static creator Android finds by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<BlfyPrintContentVo> CREATOR = new Parcelable.Creator<BlfyPrintContentVo>() {
        @Override
        public BlfyPrintContentVo createFromParcel(Parcel source) {
            return new BlfyPrintContentVo(source);
        }

        @Override
        public BlfyPrintContentVo[] newArray(int size) {
            return new BlfyPrintContentVo[size];
        }
    };
}
