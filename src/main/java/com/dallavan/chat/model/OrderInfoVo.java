/*
 * Carries order details for a consultation, including ids, doctor, consult type and a boolean
 * flag. It tells whether the consult is a video or tel one and passes through Android Parcels in
 * declaration order.
 */
package com.dallavan.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单信息
 */
public class OrderInfoVo implements Parcelable {
    /** 会话id **/
    public String consultId;
    /** 会话状态 **/
    public String status;
    /** 医生id **/
    public String doctorId;
    /** 医生账号 **/
    public String doctorCode;
    /** 医生姓名 **/
    public String doctorName;
    /** 视频 video /语音 tel **/
    public String consultType;
    /** 是可发起转诊 **/
    public boolean isFzpy;

    /**
     * 视频/语音问诊
     */
    public boolean isVideoOrTelConsult() {
        // Calls equals on consultType itself, so a null consultType throws NullPointerException.
        // The match is exact and case-sensitive: "video" or "tel" give true while "Video" gives
        // false.
        return consultType.equals("video") || consultType.equals("tel");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.consultId);
        dest.writeString(this.status);
        dest.writeString(this.doctorId);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.consultType);
        // The boolean goes last as one byte, 1 or 0, and reads back as true for any nonzero byte.
        dest.writeByte(this.isFzpy ? (byte) 1 : (byte) 0);
    }

    public OrderInfoVo() {
    }

    protected OrderInfoVo(Parcel in) {
        // Fields are read in the order they were written, so adding a field on one side only would
        // shift every value after it.
        this.consultId = in.readString();
        this.status = in.readString();
        this.doctorId = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.consultType = in.readString();
        this.isFzpy = in.readByte() != 0;
    }

    public static final Creator<OrderInfoVo> CREATOR = new Creator<OrderInfoVo>() {
        @Override
        public OrderInfoVo createFromParcel(Parcel source) {
            return new OrderInfoVo(source);
        }

        @Override
        public OrderInfoVo[] newArray(int size) {
            return new OrderInfoVo[size];
        }
    };
}
