/*
 * Department record with a code, name, phone number, location and keyword, parcelable so it can
 * move between components.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeptVo implements Parcelable {

    public String departmentCode;
    public String departmentName;
    public String telephoneNo;    //电话
    public String address;        //位置
    public String keyWord;        //关键字

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings are written in field order. The Parcel constructor reads them back in the
        // same order, so inserting a field in one place but not the other would mix up the values.
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.telephoneNo);
        dest.writeString(this.address);
        dest.writeString(this.keyWord);
    }

    public DeptVo() {
    }

    protected DeptVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.telephoneNo = in.readString();
        this.address = in.readString();
        this.keyWord = in.readString();
    }

    public static final Parcelable.Creator<DeptVo> CREATOR = new Parcelable.Creator<DeptVo>() {
        // Android finds this public static final CREATOR field by name when it rebuilds a DeptVo
        // from a Parcel.
        public DeptVo createFromParcel(Parcel source) {
            return new DeptVo(source);
        }

        public DeptVo[] newArray(int size) {
            return new DeptVo[size];
        }
    };
}
