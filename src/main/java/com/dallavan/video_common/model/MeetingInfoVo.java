/*
 * Holds one meeting's details as returned by the meeting-status query and parsed with fastjson in
 * VideoHelper. canJoinMeeting is the only decision made here: it checks connectStatus. The class
 * implements Parcelable so an instance can be passed through a Parcel. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in that same order with
 * matching types. CREATOR is the factory Android uses to rebuild instances and arrays. A field
 * added to the class has to be written and read at the same position in both methods, or every
 * later field is restored wrong.
 */
package com.dallavan.video_common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingInfoVo implements Parcelable {

    public String departmentName;//医生科室
    public String patientName;//患者姓名
    /**
     * Read by canJoinMeeting to decide whether the join flow continues.
     */
    public int connectStatus;//回话状态
    public int meetingStatus;//会议状态
    public String patientCardId;//就诊卡号
    public int odsAppointmentRecordId;//预约记录编码
    public String meetingId;//会议id
    public int userId;  //用户id
    public long meetingEndTime;//会议结束时间
    public String startUrl;//主持人
    public String doctorName;//医生姓名
    public String meetingVideoUrl;//视频地址
    public long meetingStartTime;//会议开始时间
    public String doctorCode;//医生编码
    public int id;//主键
    public String joinUrl;//视频参会地址
    public String joinToken;//joinToken
    public String meetingNo;//会议号
    public String startToken;//注: startToken

    /**
     * The no-argument constructor is what the JSON parser uses to create instances.
     */
    public MeetingInfoVo() {
    }

    public boolean canJoinMeeting(){
        // Returns true only when connectStatus is exactly 5. Any other value, including the
        // default 0, returns false.
        return connectStatus==5;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format. The constructor below must read strings, ints and longs
        // in exactly this order.
        dest.writeString(this.departmentName);
        dest.writeString(this.patientName);
        dest.writeInt(this.connectStatus);
        dest.writeInt(this.meetingStatus);
        dest.writeString(this.patientCardId);
        dest.writeInt(this.odsAppointmentRecordId);
        dest.writeString(this.meetingId);
        dest.writeInt(this.userId);
        dest.writeLong(this.meetingEndTime);
        dest.writeString(this.startUrl);
        dest.writeString(this.doctorName);
        dest.writeString(this.meetingVideoUrl);
        dest.writeLong(this.meetingStartTime);
        dest.writeString(this.doctorCode);
        dest.writeInt(this.id);
        dest.writeString(this.joinUrl);
        dest.writeString(this.joinToken);
        dest.writeString(this.meetingNo);
        dest.writeString(this.startToken);
    }

    /**
     * Reads fields in write order. If connectStatus were read before patientName, the int would be
     * read where a string was written, and every later field would shift.
     */
    protected MeetingInfoVo(Parcel in) {
        this.departmentName = in.readString();
        this.patientName = in.readString();
        this.connectStatus = in.readInt();
        this.meetingStatus = in.readInt();
        this.patientCardId = in.readString();
        this.odsAppointmentRecordId = in.readInt();
        this.meetingId = in.readString();
        this.userId = in.readInt();
        this.meetingEndTime = in.readLong();
        this.startUrl = in.readString();
        this.doctorName = in.readString();
        this.meetingVideoUrl = in.readString();
        this.meetingStartTime = in.readLong();
        this.doctorCode = in.readString();
        this.id = in.readInt();
        this.joinUrl = in.readString();
        this.joinToken = in.readString();
        this.meetingNo = in.readString();
        this.startToken = in.readString();
    }

    /**
     * Android requires this static field to rebuild instances. newArray only allocates an array of
     * the requested size.
     */
    public static final Creator<MeetingInfoVo> CREATOR = new Creator<MeetingInfoVo>() {
        @Override
        public MeetingInfoVo createFromParcel(Parcel source) {
            return new MeetingInfoVo(source);
        }

        @Override
        public MeetingInfoVo[] newArray(int size) {
            return new MeetingInfoVo[size];
        }
    };
}
