/*
 * Parcelable record of one picture attached to a copy application, linked to the record by
 * copyApplyRecordId. It holds integer picture-type and identity-card-type codes and the stored
 * picture address. Fields are written and read in one fixed order of string, string, int, int,
 * string, so a change to one side of the Parcel pair must be mirrored on the other.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlfyApplyRecordPicVo implements Parcelable {

    public String copyApplyPictureInfoId;
    public String copyApplyRecordId;
    public int pictureType;
    public int identityCardType;
    public String identityCardPictureAddress;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor; reading an int where a string was
     * written shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.copyApplyPictureInfoId);
        dest.writeString(this.copyApplyRecordId);
        dest.writeInt(this.pictureType);
        dest.writeInt(this.identityCardType);
        dest.writeString(this.identityCardPictureAddress);
    }

    public BlfyApplyRecordPicVo() {
    }

    protected BlfyApplyRecordPicVo(Parcel in) {
        this.copyApplyPictureInfoId = in.readString();
        this.copyApplyRecordId = in.readString();
        this.pictureType = in.readInt();
        this.identityCardType = in.readInt();
        this.identityCardPictureAddress = in.readString();
    }

    public static final Parcelable.Creator<BlfyApplyRecordPicVo> CREATOR = new Parcelable.Creator<BlfyApplyRecordPicVo>() {
        @Override
        public BlfyApplyRecordPicVo createFromParcel(Parcel source) {
            return new BlfyApplyRecordPicVo(source);
        }

        @Override
        public BlfyApplyRecordPicVo[] newArray(int size) {
            return new BlfyApplyRecordPicVo[size];
        }
    };
}
