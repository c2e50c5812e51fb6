/*
 * Top-level body of a push's extra JSON, which PushReceiver parses with fastjson. kinds selects
 * how a custom message is handled. parameters holds a further JSON string: it is parsed as
 * PushParamVo for video pushes, or passed to NavigationHelper when a notification is tapped.
 * Parcel writes and reads follow the same field order.
 */
package com.dallavan.hlwyy.pub.model.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送-vo
 */
public class PushVo implements Parcelable {

    public String eventType;//","事件类型：disease:预约会诊；pacs：危机值；lis：危机值"
    public String inspectId;//": "27","检验ID"
    /**
     * Only 2 leads to action in PushReceiver, which then parses parameters as PushParamVo.
     */
    public int kinds;//typeID:1、电话邀请 2、视频邀请
    public String parameters ;//社区回参
    public String type ;//type 出诊申请IN及社区回参


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventType);
        dest.writeString(this.inspectId);
        dest.writeInt(this.kinds);
        dest.writeString(this.parameters);
        dest.writeString(this.type);
    }

    public PushVo() {
    }

    protected PushVo(Parcel in) {
        this.eventType = in.readString();
        this.inspectId = in.readString();
        this.kinds = in.readInt();
        this.parameters = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<PushVo> CREATOR = new Parcelable.Creator<PushVo>() {
        @Override
        public PushVo createFromParcel(Parcel source) {
            return new PushVo(source);
        }

        @Override
        public PushVo[] newArray(int size) {
            return new PushVo[size];
        }
    };
}
