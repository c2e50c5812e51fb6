/*
 * Parcelable holder for an electronic medical record entry of eight string sections, including
 * title and content. writeToParcel and the Parcel constructor process the fields in one identical
 * order, and CREATOR rebuilds instances from a Parcel.
 */
package com.dallavan.archives.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电子病历
 */
public class DzblVo implements Parcelable {
    public String pastHistory;
    public String physicalExamination;
    public String mainComplaint;
    public String handlingOpinions;
    public String medicalHistory;
    public String supplementaryExamination;
    public String title;
    public String content;

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor below; a field added to one
        // must be added at the same position in the other.
        dest.writeString(this.pastHistory);
        dest.writeString(this.physicalExamination);
        dest.writeString(this.mainComplaint);
        dest.writeString(this.handlingOpinions);
        dest.writeString(this.medicalHistory);
        dest.writeString(this.supplementaryExamination);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    public DzblVo() {
    }

    protected DzblVo(Parcel in) {
        this.pastHistory = in.readString();
        this.physicalExamination = in.readString();
        this.mainComplaint = in.readString();
        this.handlingOpinions = in.readString();
        this.medicalHistory = in.readString();
        this.supplementaryExamination = in.readString();
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Parcel unmarshalling finds this static field by name, so it must remain public and named
     * CREATOR.
     */
    public static final Parcelable.Creator<DzblVo> CREATOR = new Parcelable.Creator<DzblVo>() {
        @Override
        public DzblVo createFromParcel(Parcel source) {
            return new DzblVo(source);
        }

        @Override
        public DzblVo[] newArray(int size) {
            return new DzblVo[size];
        }
    };
}
