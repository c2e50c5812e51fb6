/*
 * Parcelable holder for one archive list entry with ten string fields. writeToParcel and the
 * Parcel constructor handle the fields in the same fixed order, and CREATOR uses that constructor
 * to rebuild instances.
 */
package com.dallavan.archives.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 档案列表
 */
public class ArchivesVo implements Parcelable {

    public String historyRecordType;
    public String emergencyNumber;
    public String patientCode;
    public String patientMedicalCardNumber;
    public String diagnosisDate;
    public String diagnosisName;
    public String departmentName;
    public String doctorName;
    public String bidFarewell;
    public String hisOrderNumber;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly; adding
        // or moving a field means changing both in step.
        dest.writeString(this.historyRecordType);
        dest.writeString(this.emergencyNumber);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.diagnosisDate);
        dest.writeString(this.diagnosisName);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorName);
        dest.writeString(this.bidFarewell);
        dest.writeString(this.hisOrderNumber);
    }

    public ArchivesVo() {
    }

    /**
     * Reads the strings in the same sequence writeToParcel wrote them; a null written as a string
     * comes back as null.
     */
    protected ArchivesVo(Parcel in) {
        this.historyRecordType = in.readString();
        this.emergencyNumber = in.readString();
        this.patientCode = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.diagnosisDate = in.readString();
        this.diagnosisName = in.readString();
        this.departmentName = in.readString();
        this.doctorName = in.readString();
        this.bidFarewell = in.readString();
        this.hisOrderNumber = in.readString();
    }

    /**
     * Parcel unmarshalling looks up this static field to rebuild instances, so it must keep this
     * name and stay public.
     */
    public static final Parcelable.Creator<ArchivesVo> CREATOR = new Parcelable.Creator<ArchivesVo>() {
        @Override
        public ArchivesVo createFromParcel(Parcel source) {
            return new ArchivesVo(source);
        }

        @Override
        public ArchivesVo[] newArray(int size) {
            return new ArchivesVo[size];
        }
    };
}
