/*
 * Carries a prescription's id, patient name, creation time and expiry time, and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order because strings are read back by position, and CREATOR is what the
 * framework calls to rebuild single instances and arrays.
 */
package com.dallavan.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtChufangVo implements Parcelable {
    public String recipeId;
    public String patientName;
    public String createDateTime;
    public String overdueDateTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recipeId);
        dest.writeString(this.patientName);
        dest.writeString(this.createDateTime);
        dest.writeString(this.overdueDateTime);
    }

    public ExtChufangVo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; reordering either side would put values into
     * the wrong fields.
     */
    protected ExtChufangVo(Parcel in) {
        this.recipeId = in.readString();
        this.patientName = in.readString();
        this.createDateTime = in.readString();
        this.overdueDateTime = in.readString();
    }

    public static final Parcelable.Creator<ExtChufangVo> CREATOR = new Parcelable.Creator<ExtChufangVo>() {
        @Override
        public ExtChufangVo createFromParcel(Parcel source) {
            return new ExtChufangVo(source);
        }

        @Override
        public ExtChufangVo[] newArray(int size) {
            return new ExtChufangVo[size];
        }
    };
}
