/*
 * Holds one patient's visit-queue entry and builds display strings from it. The Parcel constructor
 * reads the fields back in the same order that writeToParcel writes them, ending with the typed
 * list of VideoRecordVo records. Any field added to one side must be added to the other at the
 * same position, or every later field is read from the wrong slot.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class CloudQueueVo implements Parcelable {

    public String patientName;
    public String planEndTime;
    public String registerDepartmentName;
    public String patientCode;
    public String doctorName;
    public boolean visitToday;
    public String currentNumber;
    public String weeks;
    public String planStartTime;
    public String myNumber;
    public String visitDate;
    public List<VideoRecordVo> odsVideoRecordList;


    public String getPatientName() {
        if (TextUtils.isEmpty(patientName)) {
            return "";
        }

        // Names longer than five characters are cut to their first four plus "...", so a
        // six-character name shows as four characters and "...". A name of exactly five characters
        // is returned unchanged.
        return patientName.length() > 5 ? patientName.substring(0, 4) + "..." : patientName;
    }

    public String getCallRecord() {
        // A null list and an empty list both give "", so callers can bind the result directly.
        if (odsVideoRecordList == null || odsVideoRecordList.size() == 0) {
            return "";
        }

        // Only the first record is shown, as its end time with the status in parentheses, for
        // example "endTime(status)".
        VideoRecordVo vo = odsVideoRecordList.get(0);
        return vo.endTime + "(" + vo.status + ")";
    }

    public String getTimeStr() {
        // String concatenation turns any null part into the text "null", so every part should be
        // filled before this is shown.
        return visitDate + "(" + weeks + ")  " + planStartTime + "-" + planEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientName);
        dest.writeString(this.planEndTime);
        dest.writeString(this.registerDepartmentName);
        dest.writeString(this.patientCode);
        dest.writeString(this.doctorName);
        // The boolean is stored as a single byte, 1 or 0, and the constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.visitToday ? (byte) 1 : (byte) 0);
        dest.writeString(this.currentNumber);
        dest.writeString(this.weeks);
        dest.writeString(this.planStartTime);
        dest.writeString(this.myNumber);
        dest.writeString(this.visitDate);
        dest.writeTypedList(this.odsVideoRecordList);
    }

    public CloudQueueVo() {
    }

    protected CloudQueueVo(Parcel in) {
        this.patientName = in.readString();
        this.planEndTime = in.readString();
        this.registerDepartmentName = in.readString();
        this.patientCode = in.readString();
        this.doctorName = in.readString();
        this.visitToday = in.readByte() != 0;
        this.currentNumber = in.readString();
        this.weeks = in.readString();
        this.planStartTime = in.readString();
        this.myNumber = in.readString();
        this.visitDate = in.readString();
        // The list is rebuilt through the CREATOR of VideoRecordVo. It must stay the last read, to
        // match writeTypedList as the last write.
        this.odsVideoRecordList = in.createTypedArrayList(VideoRecordVo.CREATOR);
    }

    public static final Creator<CloudQueueVo> CREATOR = new Creator<CloudQueueVo>() {
        @Override
        public CloudQueueVo createFromParcel(Parcel source) {
            return new CloudQueueVo(source);
        }

        @Override
        public CloudQueueVo[] newArray(int size) {
            return new CloudQueueVo[size];
        }
    };
}
