/*
 * Pairs a phone number with a list of medical cards and can pass both through a Parcel.
 */
package com.dallavan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.model.CardVo;

import java.util.List;

public class CertificateVo implements Parcelable {

    public String phone;
    public List<CardVo> listMedicalCard;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        // Written as a typed list, so the CardVo class name is not stored; the reader must supply
        // CardVo.CREATOR, and a null list reads back as null.
        dest.writeTypedList(this.listMedicalCard);
    }

    public CertificateVo() {
    }

    protected CertificateVo(Parcel in) {
        this.phone = in.readString();
        this.listMedicalCard = in.createTypedArrayList(CardVo.CREATOR);
    }

    public static final Creator<CertificateVo> CREATOR = new Creator<CertificateVo>() {
        @Override
        public CertificateVo createFromParcel(Parcel source) {
            return new CertificateVo(source);
        }

        @Override
        public CertificateVo[] newArray(int size) {
            return new CertificateVo[size];
        }
    };
}
