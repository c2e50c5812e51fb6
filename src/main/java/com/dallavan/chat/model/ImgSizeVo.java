/*
 * Holds an image's height and width and sends them through Android Parcels as two ints, height
 * first.
 */
package com.dallavan.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片宽高
 */
public class ImgSizeVo implements Parcelable {
    /** 高度 **/
    public int height;
    /** 宽度 **/
    public int width;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.height);
        dest.writeInt(this.width);
    }

    public ImgSizeVo() {
    }

    protected ImgSizeVo(Parcel in) {
        // Reads height before width to match writeToParcel. Swapping either side would transpose
        // the dimensions, so an image 400 high and 300 wide would come back 300 high and 400 wide.
        this.height = in.readInt();
        this.width = in.readInt();
    }

    public static final Creator<ImgSizeVo> CREATOR = new Creator<ImgSizeVo>() {
        @Override
        public ImgSizeVo createFromParcel(Parcel source) {
            return new ImgSizeVo(source);
        }

        @Override
        public ImgSizeVo[] newArray(int size) {
            return new ImgSizeVo[size];
        }
    };
}
