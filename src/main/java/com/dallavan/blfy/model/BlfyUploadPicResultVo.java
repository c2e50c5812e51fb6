/*
 * Carries one upload result record and flattens it into a Parcel so it can pass between Android
 * components. The record holds an identifier, a type number, a classification, a file path, a
 * remark, a size and a creation date. The protected constructor, reached through CREATOR, rebuilds
 * the record from the same sequence of values.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 影像资料上传结果
 */
public class BlfyUploadPicResultVo implements Parcelable {

    public String id;
    /**
     * Written with writeInt, so it round-trips as a 32-bit int and stays 0 when the field was
     * never set.
     */
    public int type; // 文件类型
    public String typeidentify; // 资料分类
    public String fileurl; // 文件路径
    public String remark; // 备注信息
    public String fsize; // 文件大小
    public String createdate; // 创建日期

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.typeidentify);
        dest.writeString(this.fileurl);
        dest.writeString(this.remark);
        dest.writeString(this.fsize);
        dest.writeString(this.createdate);
    }

    public BlfyUploadPicResultVo() {
    }

    /**
     * Reads back the seven values in the order writeToParcel wrote them: one string, one int, then
     * five strings. A new field must go in at the same position in both methods.
     */
    protected BlfyUploadPicResultVo(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.typeidentify = in.readString();
        this.fileurl = in.readString();
        this.remark = in.readString();
        this.fsize = in.readString();
        this.createdate = in.readString();
    }

    public static final Creator<BlfyUploadPicResultVo> CREATOR = new Creator<BlfyUploadPicResultVo>() {
        @Override
        public BlfyUploadPicResultVo createFromParcel(Parcel source) {
            return new BlfyUploadPicResultVo(source);
        }

        @Override
        public BlfyUploadPicResultVo[] newArray(int size) {
            return new BlfyUploadPicResultVo[size];
        }
    };
}
