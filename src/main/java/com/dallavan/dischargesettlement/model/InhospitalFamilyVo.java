/*
 * Carries a patient's identity-card type and number and the in-hospital record number between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * three strings in the same order.
 */
package com.dallavan.dischargesettlement.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InhospitalFamilyVo implements Parcelable {

    public String patientIdentityCardType;
    public String patientIdentityCardNumber;
    public String inHospitalRecordNumber;

    /**
     * Reads the fields in the order writeToParcel writes them. Reordering either side without the
     * other would swap values.
     */
    protected InhospitalFamilyVo(Parcel in) {
        patientIdentityCardType = in.readString();
        patientIdentityCardNumber = in.readString();
        inHospitalRecordNumber = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<InhospitalFamilyVo> CREATOR = new Creator<InhospitalFamilyVo>() {
        @Override
        public InhospitalFamilyVo createFromParcel(Parcel in) {
            return new InhospitalFamilyVo(in);
        }

        @Override
        public InhospitalFamilyVo[] newArray(int size) {
            return new InhospitalFamilyVo[size];
        }
    };

    public InhospitalFamilyVo() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientIdentityCardType);
        dest.writeString(patientIdentityCardNumber);
        dest.writeString(inHospitalRecordNumber);
    }
}
