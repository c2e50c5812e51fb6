/*
 * Describes a chat member as a parcelable record that carries ids, names, a type, an avatar and
 * several timestamps between Android components. Serialization is a plain field-by-field copy
 * whose read order must match the write order, including gmtModified coming before gmtCreate.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天成员实体类
 */

public class ChatUserVo implements Parcelable {

    public int id;
    public int userId;
    public String userName;
    public String password;
    public String nickName;
    public String type;
    public long gmtModified;
    public long gmtCreate;
    public boolean activated;
    public String avatar;
    public long created;
    public long modified;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.password);
        dest.writeString(this.nickName);
        dest.writeString(this.type);
        dest.writeLong(this.gmtModified);
        dest.writeLong(this.gmtCreate);
        // activated is sent as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.activated ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatar);
        dest.writeLong(this.created);
        dest.writeLong(this.modified);
    }

    public ChatUserVo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so the two methods must always
     * change together.
     */
    protected ChatUserVo(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.userName = in.readString();
        this.password = in.readString();
        this.nickName = in.readString();
        this.type = in.readString();
        this.gmtModified = in.readLong();
        this.gmtCreate = in.readLong();
        // Reads back the byte written for activated, where 0 gives false and any other value gives
        // true.
        this.activated = in.readByte() != 0;
        this.avatar = in.readString();
        this.created = in.readLong();
        this.modified = in.readLong();
    }

    public static final Parcelable.Creator<ChatUserVo> CREATOR = new Parcelable.Creator<ChatUserVo>() {
        @Override
        public ChatUserVo createFromParcel(Parcel source) {
            return new ChatUserVo(source);
        }

        @Override
        public ChatUserVo[] newArray(int size) {
            return new ChatUserVo[size];
        }
    };
}
