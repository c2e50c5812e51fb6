/*
 * Holds one region entry (id, title, parent id, sort order, level and two code strings) and
 * carries it as a Parcelable. writeToParcel and the protected Parcel constructor handle the seven
 * fields in one fixed order, with ints and strings in their declared positions. CREATOR calls that
 * constructor, so a new field must be added at the same position in both.
 */
package com.dallavan.address.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常用地址
 */
public class CommonAddressVo implements Parcelable {

    public int id;// ID
    public String title;// 名称
    /**
     * pid links an entry to the id of its parent entry.
     */
    public int pid;// 父级ID
    public int sort;// 排序号
    public int level;// 区域层级
    public String longcode;
    public String code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.pid);
        dest.writeInt(this.sort);
        dest.writeInt(this.level);
        dest.writeString(this.longcode);
        dest.writeString(this.code);
    }

    public CommonAddressVo() {
    }

    protected CommonAddressVo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.pid = in.readInt();
        this.sort = in.readInt();
        this.level = in.readInt();
        this.longcode = in.readString();
        this.code = in.readString();
    }

    public static final Parcelable.Creator<CommonAddressVo> CREATOR = new Parcelable.Creator<CommonAddressVo>() {
        @Override
        public CommonAddressVo createFromParcel(Parcel source) {
            return new CommonAddressVo(source);
        }

        @Override
        public CommonAddressVo[] newArray(int size) {
            return new CommonAddressVo[size];
        }
    };
}
