/*
 * Holds a message record with the same seventeen fields as MsgDetailVo and moves it between
 * Android components as a Parcelable. getParameters produces a JSON string that combines the
 * stored parameters with linkType and linkTarget for link handling. The parcel write and read
 * sequences match MsgDetailVo value for value, and any change to the layout here has to be
 * mirrored in the Parcel constructor.
 */
package com.dallavan.hlwyy.pub.model.msg;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class TurnsMsgVo implements Parcelable {

    /**
     * messageRecordId : 1
     * uid : 123456
     * msgTitle : 消息标题/预览信息
     * msgType : 消息类型
     * status : 消息状态，0未读1已读
     * createDate :  消息时间
     * eventDate : 事件最新进度时间
     * event : 事件状态，0无事件状态，1待取药，2待付款
     * complete : 事件是否完成0未完成，1完成
     * eventStep : 进度条进度
     * dicCode : 关联CODE
     * businessType : 详情处理标识
     * parameters : 参数
     * linkType : 路由跳转链路类型 0：无处理，1：内部H5，2：ARouter路由，3：外部链接
     * linkTarget : 路由指向 内部H5地址 或ARouter路由
     * content : 实际消息内容
     */

    public long messageRecordId;
    public long uid;
    public String msgTitle;
    public int msgType;
    public int status;
    public String createDate;
    public String eventDate;
    public int event;
    public int complete;
    public int eventStep;
    public String dicCode;
    public String eventId;
    public int businessType;
    public String parameters;
    public int linkType;
    public String linkTarget;
    public String content;

    /**
     * Parses parameters into a new JSONObject on every call and serializes it again. A null input,
     * or text that is not a JSON object, yields null after the stack trace is printed.
     */
    public String getParameters() {
        if (parameters == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            // Example: parameters {} with linkType 1 and linkTarget null gives {"linkType":1},
            // because org.json drops a key put with a null value.
            jsonObject.put("linkType", linkType);
            jsonObject.put("linkTarget", linkTarget);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.messageRecordId);
        dest.writeLong(this.uid);
        dest.writeString(this.msgTitle);
        dest.writeInt(this.msgType);
        dest.writeInt(this.status);
        dest.writeString(this.createDate);
        dest.writeString(this.eventDate);
        dest.writeInt(this.event);
        dest.writeInt(this.complete);
        dest.writeInt(this.eventStep);
        dest.writeString(this.dicCode);
        dest.writeString(this.eventId);
        dest.writeInt(this.businessType);
        dest.writeString(this.parameters);
        dest.writeInt(this.linkType);
        dest.writeString(this.linkTarget);
        dest.writeString(this.content);
    }

    public TurnsMsgVo() {
    }

    protected TurnsMsgVo(Parcel in) {
        this.messageRecordId = in.readLong();
        this.uid = in.readLong();
        this.msgTitle = in.readString();
        this.msgType = in.readInt();
        this.status = in.readInt();
        this.createDate = in.readString();
        this.eventDate = in.readString();
        this.event = in.readInt();
        this.complete = in.readInt();
        this.eventStep = in.readInt();
        this.dicCode = in.readString();
        this.eventId = in.readString();
        this.businessType = in.readInt();
        this.parameters = in.readString();
        this.linkType = in.readInt();
        this.linkTarget = in.readString();
        this.content = in.readString();
    }

    /**
     * The platform calls createFromParcel with a Parcel positioned at data written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<TurnsMsgVo> CREATOR = new Parcelable.Creator<TurnsMsgVo>() {
        @Override
        public TurnsMsgVo createFromParcel(Parcel source) {
            return new TurnsMsgVo(source);
        }

        @Override
        public TurnsMsgVo[] newArray(int size) {
            return new TurnsMsgVo[size];
        }
    };
}
