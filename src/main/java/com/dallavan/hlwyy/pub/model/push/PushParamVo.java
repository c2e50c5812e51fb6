/*
 * Describes a pushed video consultation: the doctor, an optional patient, the meeting id and its
 * status and business codes. PushReceiver parses it with fastjson from PushVo.parameters, and acts
 * on it only when meetingId and doctor are present. The nested doctor and patient are written
 * through their own Parcelable code, and reads follow the same order as writes.
 */
package com.dallavan.hlwyy.pub.model.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送参数
 */
public class PushParamVo implements Parcelable {
    public PushDocVo doctor;//","医生信息"
    public PushPatientVo patient;//","患者信息"
    public String meetingId;//":"1610040949220282719183701119","会议ID"
    /**
     * PushReceiver opens the invite screen only for the values 1 and 5.
     */
    public int connectStatus;//","会话状态 1、正常呼入（主动邀请） 2、正常呼入已接入（主动邀请） 3、正常呼叫（主动呼叫） 4、正常呼叫接入（主动呼叫） 5、追加邀请 99、当前会话正忙"
    public int businessId;//","业务id"
    /**
     * A value of 0 makes PushReceiver pass isCloud=true to the invite screen; any other value
     * passes false.
     */
    public int businessType;//":"1","会诊类型,0-云医院;1-智慧导诊"

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.doctor, flags);
        dest.writeParcelable(this.patient, flags);
        dest.writeString(this.meetingId);
        dest.writeInt(this.connectStatus);
        dest.writeInt(this.businessId);
        dest.writeInt(this.businessType);
    }

    public PushParamVo() {
    }

    protected PushParamVo(Parcel in) {
        // Each nested type's class loader lets the Parcel find its CREATOR; a doctor or patient
        // written as null reads back as null.
        this.doctor = in.readParcelable(PushDocVo.class.getClassLoader());
        this.patient = in.readParcelable(PushPatientVo.class.getClassLoader());
        this.meetingId = in.readString();
        this.connectStatus = in.readInt();
        this.businessId = in.readInt();
        this.businessType = in.readInt();
    }

    public static final Parcelable.Creator<PushParamVo> CREATOR = new Parcelable.Creator<PushParamVo>() {
        @Override
        public PushParamVo createFromParcel(Parcel source) {
            return new PushParamVo(source);
        }

        @Override
        public PushParamVo[] newArray(int size) {
            return new PushParamVo[size];
        }
    };
}
