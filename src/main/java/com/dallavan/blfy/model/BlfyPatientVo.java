/*
 * Holds a patient's name, identity-card type code, card number and phone, turns the type code into
 * display text, and makes the record Parcelable. getCertificateTypeStr reads only
 * patientIdentityCardType; the parcel code writes and reads the four fields in one matching order.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 就诊人类
 */
public class BlfyPatientVo implements Parcelable {
    public String patientName;
    public int patientIdentityCardType;
    public String patientIdentityCardNumber;
    public String patientTelephone;

    /**
     * 身份证件类型转换为显示文字
     */
    public String getCertificateTypeStr() {
        // Only codes 1, 4 and 8 have labels; any other value, e.g. 2 or 0, returns the
        // unknown-type text.
        switch (patientIdentityCardType) {
            case 1:
                return "居民身份证";
            case 4:
                return "军官证";
            case 8:
                return "出生证明";
            default:
                return "未知证件类型";
        }
    }

    public BlfyPatientVo() {
    }

    /**
     * Reads name, type int, number and phone in the exact order writeToParcel writes them.
     */
    protected BlfyPatientVo(Parcel in) {
        patientName = in.readString();
        patientIdentityCardType = in.readInt();
        patientIdentityCardNumber = in.readString();
        patientTelephone = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientName);
        dest.writeInt(patientIdentityCardType);
        dest.writeString(patientIdentityCardNumber);
        dest.writeString(patientTelephone);
    }

    /**
     * Static creator Android finds by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<BlfyPatientVo> CREATOR = new Parcelable.Creator<BlfyPatientVo>() {
        @Override
        public BlfyPatientVo createFromParcel(Parcel source) {
            return new BlfyPatientVo(source);
        }

        @Override
        public BlfyPatientVo[] newArray(int size) {
            return new BlfyPatientVo[size];
        }
    };
}
