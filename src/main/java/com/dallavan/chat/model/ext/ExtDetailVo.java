/*
 * Wraps one content string in a Parcelable; the field is written and read back as a string through
 * writeToParcel, the Parcel constructor and CREATOR.
 */
package com.dallavan.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtDetailVo implements Parcelable {
    public String content;

    @Override
    public int describeContents() {
        // Zero tells the framework the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    public ExtDetailVo() {
    }

    protected ExtDetailVo(Parcel in) {
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ExtDetailVo> CREATOR = new Parcelable.Creator<ExtDetailVo>() {
        @Override
        public ExtDetailVo createFromParcel(Parcel source) {
            return new ExtDetailVo(source);
        }

        @Override
        public ExtDetailVo[] newArray(int size) {
            return new ExtDetailVo[size];
        }
    };
}
