/*
 * Carries one card to add, a patient code plus card type and number, and can pass through a Parcel
 * as three strings.
 */
package com.dallavan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddCardVo implements Parcelable {

    public String patientCode;
    public String patientMedicalCardType;
    public String patientMedicalCardNumber;

    public AddCardVo() {
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them; changing either order alone
     * swaps the fields.
     */
    protected AddCardVo(Parcel in) {
        this.patientCode = in.readString();
        this.patientMedicalCardType = in.readString();
        this.patientMedicalCardNumber = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientCode);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.patientMedicalCardNumber);
    }

    public static final Parcelable.Creator<AddCardVo> CREATOR = new Parcelable.Creator<AddCardVo>() {
        @Override
        public AddCardVo createFromParcel(Parcel source) {
            return new AddCardVo(source);
        }

        @Override
        public AddCardVo[] newArray(int size) {
            return new AddCardVo[size];
        }
    };
}
