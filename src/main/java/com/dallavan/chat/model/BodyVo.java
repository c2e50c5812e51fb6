/*
 * Holds one message body (text, image or audio fields) and moves it between Android components as
 * a Parcel. writeToParcel and the Parcel constructor must list the fields in the same order.
 * CREATOR is the hook Android uses to rebuild instances, including those inside PlayLoadVo's body
 * list.
 */
package com.dallavan.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyVo implements Parcelable {
    /** 类型 txt text内容消息，img图片消息，audio语音消息 img audio **/
    public String type;
    /** 语音 留言时填、发送类型不填 **/
    public String action;
    /** text消息的文本内容 **/
    public String msg;
    /** 音频长度 单位秒 **/
    public int length;
    /** 文件长度 **/
    public int file_length;
    /** 文件名 **/
    public String filename;
    /** 密钥 通过Authorization和https 访问 **/
    public String secret;
    /** 文件地址 语音 图片才有 **/
    public String url;
    /** 图片宽度和高度 仅图片使用 **/
    public ImgSizeVo size;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.action);
        dest.writeString(this.msg);
        // The nested size goes third, between msg and length. A null size is written as a null
        // marker and comes back as null.
        dest.writeParcelable(this.size, flags);
        dest.writeInt(this.length);
        dest.writeInt(this.file_length);
        dest.writeString(this.filename);
        dest.writeString(this.secret);
        dest.writeString(this.url);
    }

    public BodyVo() {
    }

    protected BodyVo(Parcel in) {
        this.type = in.readString();
        this.action = in.readString();
        this.msg = in.readString();
        // Must stay in step with writeToParcel, because reading size anywhere but right after msg
        // would shift every later field.
        this.size = in.readParcelable(ImgSizeVo.class.getClassLoader());
        this.length = in.readInt();
        this.file_length = in.readInt();
        this.filename = in.readString();
        this.secret = in.readString();
        this.url = in.readString();
    }

    public static final Creator<BodyVo> CREATOR = new Creator<BodyVo>() {
        @Override
        public BodyVo createFromParcel(Parcel source) {
            return new BodyVo(source);
        }

        @Override
        public BodyVo[] newArray(int size) {
            return new BodyVo[size];
        }
    };
}
