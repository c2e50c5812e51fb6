/*
 * A selectable label with its id, title and the number of people who chose it, which can be
 * parceled for passing between components.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EvaluateLabVo implements Parcelable {
    public int count;//评价该标签人数
    public int id;//标签id
    public String title;//标签title
    public boolean isSelected;//是否选中该标签

    /**
     * Joins title and count, so title "A" with count 3 gives "A(3)"; a null title prints as
     * "null".
     */
    public String getTitleCount(){
        return title + "(" + count + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        // The boolean is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public EvaluateLabVo() {
    }

    protected EvaluateLabVo(Parcel in) {
        this.count = in.readInt();
        this.id = in.readInt();
        this.title = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<EvaluateLabVo> CREATOR = new Creator<EvaluateLabVo>() {
        @Override
        public EvaluateLabVo createFromParcel(Parcel source) {
            return new EvaluateLabVo(source);
        }

        @Override
        public EvaluateLabVo[] newArray(int size) {
            return new EvaluateLabVo[size];
        }
    };
}
