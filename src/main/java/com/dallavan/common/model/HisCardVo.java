/*
 * Models one visit card record: the holder's details, the card number and name, a numeric card
 * type, a QR code field and a verification flag. It is flattened to a Parcel and rebuilt from one,
 * field by field in a fixed order. FamilyVo keeps a list of these and treats entries of type 3
 * specially.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 就诊卡维度
 */

public class HisCardVo implements Parcelable {
    public String patientName;
    public String patientCode;
    public String patientSex;
    public String patientBirthday;
    public String patientMobile;
    public String patientMedicalCardNumber;//就诊卡号
    /**
     * FamilyVo compares this field with 3 to find the card it checks for.
     */
    public int patientMedicalCardType;
    public String patientMedicalCardName;//就诊卡名称
    public String patientMedicalCardNumberQRCode;
    public String ybVerify;//医保卡是否验证的标识(0:未验证，1：已验证)
    public boolean isLastOne;


    /**
     * The read order must match writeToParcel exactly, since Parcel slots have no names.
     */
    protected HisCardVo(Parcel in) {
        patientName = in.readString();
        patientCode = in.readString();
        patientSex = in.readString();
        patientBirthday = in.readString();
        patientMobile = in.readString();
        patientMedicalCardNumber = in.readString();
        patientMedicalCardType = in.readInt();
        patientMedicalCardName = in.readString();
        patientMedicalCardNumberQRCode = in.readString();
        ybVerify = in.readString();
        isLastOne = in.readByte() != 0;
    }

    public HisCardVo() {
    }

    public String getCardInfo() {
        // For example, the name "A" and the number "9" give "A-9"; a null part appears as the text
        // "null" through string concatenation.
        return patientMedicalCardName + "-" + patientMedicalCardNumber;
    }

    public static final Creator<HisCardVo> CREATOR = new Creator<HisCardVo>() {
        @Override
        public HisCardVo createFromParcel(Parcel in) {
            return new HisCardVo(in);
        }

        @Override
        public HisCardVo[] newArray(int size) {
            return new HisCardVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientName);
        dest.writeString(patientCode);
        dest.writeString(patientSex);
        dest.writeString(patientBirthday);
        dest.writeString(patientMobile);
        dest.writeString(patientMedicalCardNumber);
        dest.writeInt(patientMedicalCardType);
        dest.writeString(patientMedicalCardName);
        dest.writeString(patientMedicalCardNumberQRCode);
        dest.writeString(ybVerify);
        // The boolean travels as one byte, 1 or 0, and the constructor turns any nonzero byte back
        // into true.
        dest.writeByte((byte) (isLastOne ? 1 : 0));
    }
}
