/*
 * A plain id, title and score triple that can be written to and read back from a Parcel.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamVo implements Parcelable {
    public int id;
    public String title;
    public double score;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads id, title and score in this same order; Parcel values are
        // positional, so the two must stay aligned.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeDouble(this.score);
    }

    public ParamVo() {
    }

    protected ParamVo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.score = in.readDouble();
    }

    public static final Creator<ParamVo> CREATOR = new Creator<ParamVo>() {
        @Override
        public ParamVo createFromParcel(Parcel source) {
            return new ParamVo(source);
        }

        @Override
        public ParamVo[] newArray(int size) {
            return new ParamVo[size];
        }
    };
}
