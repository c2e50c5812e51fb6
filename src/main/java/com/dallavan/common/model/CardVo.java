/*
 * Medical card record passed between components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the five strings and the selection byte in the same order. Adding a
 * field means changing both methods, and CREATOR keeps rebuilding objects through the Parcel
 * constructor.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 就诊卡
 */
public class CardVo implements Parcelable {
    public String patientCode;//患者ID
    public String patientMedicalCardType;//就诊卡类别
    public String patientMedicalCardNumber;//就诊卡号
    public String patientMedicalCardName;//就诊卡名称
    public String patientNature;//患者性质
    //是否选中（选卡对话框用）
    public boolean isSelected;

    public CardVo() {
    }

    protected CardVo(Parcel in) {
        this.patientCode = in.readString();
        this.patientMedicalCardType = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardName = in.readString();
        this.patientNature = in.readString();
        // isSelected is sent as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(this.patientCode);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientMedicalCardName);
        dest.writeString(this.patientNature);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<CardVo> CREATOR = new Parcelable.Creator<CardVo>() {
        @Override
        public CardVo createFromParcel(Parcel source) {
            return new CardVo(source);
        }

        @Override
        public CardVo[] newArray(int size) {
            return new CardVo[size];
        }
    };
}
