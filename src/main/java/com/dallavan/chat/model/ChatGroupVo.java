/*
 * Describes a chat group and passes it through Android Parcels. writeToParcel and the Parcel
 * constructor share one field order that differs from the declaration order, so both must change
 * together.
 */
package com.dallavan.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建群信息
 */
public class ChatGroupVo implements Parcelable {
    /** 环信群id **/
    public String groupId;
    /** 群名称 **/
    public String groupName;
    /** 群聊简介 **/
    public String description;
    /** 最大用户数 **/
    public int maxUsers;
    /** 审批加入公开群 为true **/
    public boolean overt;
    /** 成员是否只读 false、true ，默认false禁言 **/
    public boolean membersOnly;
    /** 字段暂时无意义 **/
    public boolean allowinvites;
    /** 群聊创建者 **/
    public String owner;
    /** 创建时间 **/
    public long gmtCreate;
    /** 修改时间 **/
    public String gmtModified;
    /**
     * Goes first in the parcel even though it is declared last.
     */
    public int id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.description);
        dest.writeInt(this.maxUsers);
        dest.writeString(this.owner);
        // gmtCreate is a long while gmtModified is a String, so their write calls differ and the
        // reads must match them.
        dest.writeLong(this.gmtCreate);
        dest.writeString(this.gmtModified);
        // Each boolean goes as one byte, 1 for true and 0 for false, in the order overt,
        // allowinvites, membersOnly rather than the order the fields are declared.
        dest.writeByte(this.overt ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowinvites ? (byte) 1 : (byte) 0);
        dest.writeByte(this.membersOnly ? (byte) 1 : (byte) 0);
    }

    public ChatGroupVo() {
    }

    protected ChatGroupVo(Parcel in) {
        this.id = in.readInt();
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.description = in.readString();
        this.maxUsers = in.readInt();
        this.owner = in.readString();
        this.gmtCreate = in.readLong();
        this.gmtModified = in.readString();
        // Any nonzero byte reads back as true, so a written 1 restores true. Swapping these three
        // reads would silently mix up the flags.
        this.overt = in.readByte() != 0;
        this.allowinvites = in.readByte() != 0;
        this.membersOnly = in.readByte() != 0;
    }

    public static final Creator<ChatGroupVo> CREATOR = new Creator<ChatGroupVo>() {
        @Override
        public ChatGroupVo createFromParcel(Parcel source) {
            return new ChatGroupVo(source);
        }

        @Override
        public ChatGroupVo[] newArray(int size) {
            return new ChatGroupVo[size];
        }
    };
}
