/*
 * One video-call record: a numeric status code, a status label, an id and an end time.
 * CloudQueueVo parcels these records as a typed list, and the constructor reads the four fields
 * back in the order writeToParcel writes them.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoRecordVo implements Parcelable {

    public int statusCode;
    public String status;
    public int id;
    public String endTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, string, int, string must match the reads in the Parcel constructor
        // exactly.
        dest.writeInt(this.statusCode);
        dest.writeString(this.status);
        dest.writeInt(this.id);
        dest.writeString(this.endTime);
    }

    public VideoRecordVo() {
    }

    protected VideoRecordVo(Parcel in) {
        this.statusCode = in.readInt();
        this.status = in.readString();
        this.id = in.readInt();
        this.endTime = in.readString();
    }

    public static final Creator<VideoRecordVo> CREATOR = new Creator<VideoRecordVo>() {
        @Override
        public VideoRecordVo createFromParcel(Parcel source) {
            return new VideoRecordVo(source);
        }

        @Override
        public VideoRecordVo[] newArray(int size) {
            return new VideoRecordVo[size];
        }
    };
}
