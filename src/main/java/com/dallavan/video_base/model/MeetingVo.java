/*
 * Parcelable holder of the data needed to join a meeting: API key and secret, meeting id and
 * number, token, display name, password, doctor name, avatar URL and a numeric uid. writeToParcel
 * flattens the fields, and the Parcel constructor rebuilds them when reached through CREATOR, so
 * an instance can be passed between Android components.
 */
package com.dallavan.video_base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingVo implements Parcelable {
    public String apiKey;
    public String apiSecret;
    public String meetingId;
    public String meetingNum;
    public String token;
    public String displayName;
    public String meetingPwd;
    public String docName;
    public String docHeaderUrl;//医生头像
    public int uid;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in MeetingVo(Parcel): nine strings, then the
        // int uid; adding or reordering a field means changing both methods.
        dest.writeString(this.apiKey);
        dest.writeString(this.apiSecret);
        dest.writeString(this.meetingId);
        dest.writeString(this.meetingNum);
        dest.writeString(this.token);
        dest.writeString(this.displayName);
        dest.writeString(this.meetingPwd);
        dest.writeString(this.docName);
        dest.writeString(this.docHeaderUrl);
        dest.writeInt(this.uid);
    }

    public MeetingVo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch shifts every
     * later value into the wrong field.
     */
    protected MeetingVo(Parcel in) {
        this.apiKey = in.readString();
        this.apiSecret = in.readString();
        this.meetingId = in.readString();
        this.meetingNum = in.readString();
        this.token = in.readString();
        this.displayName = in.readString();
        this.meetingPwd = in.readString();
        this.docName = in.readString();
        this.docHeaderUrl = in.readString();
        this.uid = in.readInt();
    }

    public static final Creator<MeetingVo> CREATOR = new Creator<MeetingVo>() {
        @Override
        public MeetingVo createFromParcel(Parcel source) {
            return new MeetingVo(source);
        }

        @Override
        public MeetingVo[] newArray(int size) {
            return new MeetingVo[size];
        }
    };
}
