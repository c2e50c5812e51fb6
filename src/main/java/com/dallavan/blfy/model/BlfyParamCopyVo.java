/*
 * Pairs a copy-content code with its display name and makes the pair Parcelable; the same two
 * field names also appear on BlfyApplyRecordVo.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病历复印vo
 */
public class BlfyParamCopyVo implements Parcelable {
    public String copyContentCode;
    public String copyContentName;

    public BlfyParamCopyVo() {
    }

    /**
     * Reads code then name, the same order writeToParcel writes them; swapping either side would
     * exchange the two strings.
     */
    protected BlfyParamCopyVo(Parcel in) {
        copyContentCode = in.readString();
        copyContentName = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code before name to match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(copyContentCode);
        dest.writeString(copyContentName);
    }

    /**
     * Static creator Android finds by name when rebuilding this type.
     */
    public static final Parcelable.Creator<BlfyParamCopyVo> CREATOR = new Parcelable.Creator<BlfyParamCopyVo>() {
        @Override
        public BlfyParamCopyVo createFromParcel(Parcel source) {
            return new BlfyParamCopyVo(source);
        }

        @Override
        public BlfyParamCopyVo[] newArray(int size) {
            return new BlfyParamCopyVo[size];
        }
    };
}
