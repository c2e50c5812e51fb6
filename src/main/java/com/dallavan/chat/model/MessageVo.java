/*
 * Represents a message with its sender, receiver, timestamp, direction and a nested PlayLoadVo
 * payload. It exposes the message type taken from the payload's first body and passes through
 * Android Parcels with the payload nested as a Parcelable.
 */
package com.dallavan.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回调Vo
 */
public class MessageVo implements Parcelable {
    /** 消息id **/
    public String msg_id;
    /** 消息的接收方用户名 或群组ID **/
    public String to;
    /** 消息发送的时间戳 **/
    public long timestamp;
    /** 消息主体内容 **/
    public PlayLoadVo payload;
    /** 消息的发送方用户名 **/
    public String from;
    /** 消息的类型 单聊 传入 chat 群聊 groupchat **/
    public String chat_type;
    /** 方向。outgoing、incoming，表示消息的方向 **/
    public String direction;

    /**
     * 消息类型
     */
    public String getMsgType() {
        // Returns null rather than throwing when there is no payload or no bodies. Otherwise only
        // the first body decides, so bodies of type img then txt give "img".
        if (payload == null) return null;
        if (payload.bodies == null || payload.bodies.size() == 0) return null;
        BodyVo bodyVo = payload.bodies.get(0);
        return bodyVo.type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg_id);
        dest.writeString(this.to);
        dest.writeLong(this.timestamp);
        // Writes the payload along with its class name, and a null payload comes back null. The
        // constructor reads it back at the same fourth position.
        dest.writeParcelable(this.payload, flags);
        dest.writeString(this.from);
        dest.writeString(this.chat_type);
        dest.writeString(this.direction);
    }

    public MessageVo() {
    }

    protected MessageVo(Parcel in) {
        this.msg_id = in.readString();
        this.to = in.readString();
        this.timestamp = in.readLong();
        this.payload = in.readParcelable(PlayLoadVo.class.getClassLoader());
        this.from = in.readString();
        this.chat_type = in.readString();
        this.direction = in.readString();
    }

    public static final Creator<MessageVo> CREATOR = new Creator<MessageVo>() {
        @Override
        public MessageVo createFromParcel(Parcel source) {
            return new MessageVo(source);
        }

        @Override
        public MessageVo[] newArray(int size) {
            return new MessageVo[size];
        }
    };
}
