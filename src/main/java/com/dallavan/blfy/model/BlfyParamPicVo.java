/*
 * Pairs an identity-card picture address with its classify value and makes the pair Parcelable;
 * both names also appear as fields of BlfyPicVo.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申请上传图片识别vo
 */
public class BlfyParamPicVo implements Parcelable {
    public String identityCardPictureAddress;
    public String pictureClassify;

    public BlfyParamPicVo() {
    }

    /**
     * Reads address then classify, the order writeToParcel uses; both are strings, so a mismatch
     * would swap them without any error.
     */
    protected BlfyParamPicVo(Parcel in) {
        identityCardPictureAddress = in.readString();
        pictureClassify = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Address is written first to match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identityCardPictureAddress);
        dest.writeString(pictureClassify);
    }

    /**
     * Static creator Android finds by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<BlfyParamPicVo> CREATOR = new Parcelable.Creator<BlfyParamPicVo>() {
        @Override
        public BlfyParamPicVo createFromParcel(Parcel source) {
            return new BlfyParamPicVo(source);
        }

        @Override
        public BlfyParamPicVo[] newArray(int size) {
            return new BlfyParamPicVo[size];
        }
    };
}
