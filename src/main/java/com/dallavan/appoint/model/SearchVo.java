/*
 * A search result that is either a doctor or a department, chosen by dType. getStr builds the
 * display label and getTypeStr the type tag from that choice. It is Parcelable with five fields in
 * matching write and read order.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchVo implements Parcelable {
    public String departmentCode;
    public String departmentName;
    public String doctorCode;
    public String doctorName;
    public int dType;//2为医生，否则为科室

    public boolean isDoc() {
        // Only the value 2 means a doctor. Every other value, including the default 0, is treated
        // as a department.
        return dType == 2;
    }

    public String getStr() {
        // A doctor shows as "doctorName(departmentName)". A department shows its name alone.
        return isDoc() ? doctorName + "(" + departmentName + ")" : departmentName;
    }

    public String getTypeStr() {
        return isDoc() ? "医生" : "科室";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        // dType is written last and must also be read last.
        dest.writeInt(this.dType);
    }

    public SearchVo() {
    }

    protected SearchVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.dType = in.readInt();
    }

    public static final Parcelable.Creator<SearchVo> CREATOR = new Parcelable.Creator<SearchVo>() {
        @Override
        public SearchVo createFromParcel(Parcel source) {
            return new SearchVo(source);
        }

        @Override
        public SearchVo[] newArray(int size) {
            return new SearchVo[size];
        }
    };
}
