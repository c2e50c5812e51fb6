/*
 * Holds a message payload, namely the list of BodyVo bodies plus the extension text, sender and
 * receiver, and passes it through Android Parcels.
 */
package com.dallavan.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 消息主体内容
 */
public class PlayLoadVo implements Parcelable {
    /**
     * 消息体
     **/
    public List<BodyVo> bodies;
    /**
     * 扩展消息
     **/
    public String ext;
    /**
     * 消息发送方
     **/
    public String from;
    /**
     * 消息接收方
     **/
    public String to;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list size and then each body without its class name, so the reader must use
        // BodyVo.CREATOR. A null list is written as a marker and read back as null.
        dest.writeTypedList(this.bodies);
        dest.writeString(this.ext);
        dest.writeString(this.from);
        dest.writeString(this.to);
    }

    public PlayLoadVo() {
    }

    protected PlayLoadVo(Parcel in) {
        this.bodies = in.createTypedArrayList(BodyVo.CREATOR);
        this.ext = in.readString();
        this.from = in.readString();
        this.to = in.readString();
    }

    public static final Creator<PlayLoadVo> CREATOR = new Creator<PlayLoadVo>() {
        @Override
        public PlayLoadVo createFromParcel(Parcel source) {
            return new PlayLoadVo(source);
        }

        @Override
        public PlayLoadVo[] newArray(int size) {
            return new PlayLoadVo[size];
        }
    };
}
