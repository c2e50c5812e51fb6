/*
 * Holds one notice text entry, identified by module, code and type and stamped with creation and
 * modification times, and makes it Parcelable so Android components can pass it along. The Parcel
 * constructor reads back exactly the sequence writeToParcel writes: eight strings, the state int,
 * then the two long timestamps.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注意事项vo
 */
public class BlfyNoticeVo implements Parcelable {
    public String sysCopywritingId;//id
    public String applyScope;//申请范围
    public String moduleId;//模块id
    public String moduleName;//模块名称
    public String code;//编码
    public String title;//标题
    public String content;//内容
    public String type;//类型
    public int state;//状态
    /**
     * Kept as a long number; nothing here converts it to a date, so formatting is up to the
     * reader.
     */
    public long gmtCreate;//创建时间
    public long gmtModified;//修改时间

    public BlfyNoticeVo() {
    }

    /**
     * Reads in the writer's order; because eight string slots come first, reordering any of them
     * would swap text between fields without raising an error.
     */
    protected BlfyNoticeVo(Parcel in) {
        sysCopywritingId = in.readString();
        applyScope = in.readString();
        moduleId = in.readString();
        moduleName = in.readString();
        code = in.readString();
        title = in.readString();
        content = in.readString();
        type = in.readString();
        state = in.readInt();
        // The two long timestamps are read last, after the state int, matching the tail of
        // writeToParcel.
        gmtCreate = in.readLong();
        gmtModified = in.readLong();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sysCopywritingId);
        dest.writeString(applyScope);
        dest.writeString(moduleId);
        dest.writeString(moduleName);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(type);
        dest.writeInt(state);
        dest.writeLong(gmtCreate);
        dest.writeLong(gmtModified);
    }

    /**
     * Static creator that Android locates by name when unparcelling.
     */
    public static final Parcelable.Creator<BlfyNoticeVo> CREATOR = new Parcelable.Creator<BlfyNoticeVo>() {
        @Override
        public BlfyNoticeVo createFromParcel(Parcel source) {
            return new BlfyNoticeVo(source);
        }

        @Override
        public BlfyNoticeVo[] newArray(int size) {
            return new BlfyNoticeVo[size];
        }
    };
}
