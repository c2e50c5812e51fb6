/*
 * Carries a message summary made of five strings (kind, kind text, title, date, content) and an
 * int count, and makes it Parcelable so it can be passed between Android components.
 */
package com.dallavan.hlwyy.pub.model.msg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息
 */
public class MsgVo implements Parcelable {
    /**
     * kinds : doctor
     * kindsText : 服务消息
     * msgTitle : 您的XXXXXXXXXX订单已开始就诊，请查看
     * date : 2018-10-13 12:31:45
     * content : 您的XXXXXXXXXX订单已开始就诊
     * count : 2
     */

    public String kinds;
    public String kindsText;
    public String msgTitle;
    public String date;
    public String content;
    public int count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kinds);
        dest.writeString(this.kindsText);
        dest.writeString(this.msgTitle);
        dest.writeString(this.date);
        dest.writeString(this.content);
        dest.writeInt(this.count);
    }

    public MsgVo() {
    }

    protected MsgVo(Parcel in) {
        this.kinds = in.readString();
        this.kindsText = in.readString();
        this.msgTitle = in.readString();
        this.date = in.readString();
        this.content = in.readString();
        this.count = in.readInt();
    }

    /**
     * Required by Parcelable; newArray only allocates an array of nulls for the platform to fill.
     */
    public static final Parcelable.Creator<MsgVo> CREATOR = new Parcelable.Creator<MsgVo>() {
        @Override
        public MsgVo createFromParcel(Parcel source) {
            return new MsgVo(source);
        }

        @Override
        public MsgVo[] newArray(int size) {
            return new MsgVo[size];
        }
    };
}
