/*
 * Describes one picture slot: a default drawable resource, instruction text, type codes, the
 * remote picture address and a local file path. The record is Parcelable, and the Parcel
 * constructor reads back exactly the sequence writeToParcel writes.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片
 */
public class BlfyPicVo implements Parcelable {
    /**
     * Android resource id of the placeholder image, not a bitmap, so it is only valid inside this
     * app's resources.
     */
    public int defaultPicRes;//默认图片资源
    public String instruction;//说明
    public int pictureType;//图片类型
    public int identityCardType;//证件类型
    /**
     * A string, not an int, even though its values are digit codes; the parcel code writes it as a
     * string.
     */
    public String pictureClassify;//图片分类 （0：正面，1：反面）
    public String identityCardPictureAddress;//照片地址
    /**
     * Path on the device, kept apart from identityCardPictureAddress so both a local file and an
     * uploaded address can be carried.
     */
    public String localPicPath;//本地图片路径


    public BlfyPicVo() {
    }

    /**
     * Reads fields in writeToParcel's order; the two leading ints and the two later ints must keep
     * their places or the type codes would be swapped.
     */
    protected BlfyPicVo(Parcel in) {
        defaultPicRes = in.readInt();
        instruction = in.readString();
        pictureType = in.readInt();
        identityCardType = in.readInt();
        pictureClassify = in.readString();
        identityCardPictureAddress = in.readString();
        localPicPath = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(defaultPicRes);
        dest.writeString(instruction);
        dest.writeInt(pictureType);
        dest.writeInt(identityCardType);
        dest.writeString(pictureClassify);
        dest.writeString(identityCardPictureAddress);
        dest.writeString(localPicPath);
    }

    /**
     * Static creator Android locates by name when unparcelling.
     */
    public static final Parcelable.Creator<BlfyPicVo> CREATOR = new Parcelable.Creator<BlfyPicVo>() {
        @Override
        public BlfyPicVo createFromParcel(Parcel source) {
            return new BlfyPicVo(source);
        }

        @Override
        public BlfyPicVo[] newArray(int size) {
            return new BlfyPicVo[size];
        }
    };
}
