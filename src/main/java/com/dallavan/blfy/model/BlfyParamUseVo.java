/*
 * Pairs a copy-use code with its display name and makes the pair Parcelable; the same two field
 * names appear on BlfyApplyRecordVo.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用途vo
 */
public class BlfyParamUseVo implements Parcelable {
    public String copyUseCode;
    public String copyUseName;

    public BlfyParamUseVo() {
    }

    /**
     * Reads code then name in the order writeToParcel writes them; swapping one side would
     * exchange the two strings silently.
     */
    protected BlfyParamUseVo(Parcel in) {
        copyUseCode = in.readString();
        copyUseName = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Code first, then name, matching the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(copyUseCode);
        dest.writeString(copyUseName);
    }

    /**
     * Static creator Android looks up by name when unparcelling.
     */
    public static final Parcelable.Creator<BlfyParamUseVo> CREATOR = new Parcelable.Creator<BlfyParamUseVo>() {
        @Override
        public BlfyParamUseVo createFromParcel(Parcel source) {
            return new BlfyParamUseVo(source);
        }

        @Override
        public BlfyParamUseVo[] newArray(int size) {
            return new BlfyParamUseVo[size];
        }
    };
}
