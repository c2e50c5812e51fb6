/*
 * Carries an evaluation's detail id and average score, can be parsed from message details, and can
 * travel as a Parcelable. The string is written before the double, and the Parcel constructor
 * reads them back in that same order.
 */
package com.dallavan.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtEvaluateDetailVo implements Parcelable {
    public String detailsId;
    /**
     * A double, so it goes through writeDouble and readDouble rather than as a string.
     */
    public double averageScore;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.detailsId);
        dest.writeDouble(this.averageScore);
    }

    public ExtEvaluateDetailVo() {
    }

    protected ExtEvaluateDetailVo(Parcel in) {
        this.detailsId = in.readString();
        // Must come after the string read; Parcel values are positional, so swapping the two would
        // misread both.
        this.averageScore = in.readDouble();
    }

    public static final Parcelable.Creator<ExtEvaluateDetailVo> CREATOR = new Parcelable.Creator<ExtEvaluateDetailVo>() {
        @Override
        public ExtEvaluateDetailVo createFromParcel(Parcel source) {
            return new ExtEvaluateDetailVo(source);
        }

        @Override
        public ExtEvaluateDetailVo[] newArray(int size) {
            return new ExtEvaluateDetailVo[size];
        }
    };
}
