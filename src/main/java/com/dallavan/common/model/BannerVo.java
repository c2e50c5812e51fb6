/*
 * Describes one carousel banner and carries it between Android components as a Parcelable.
 * getParameters builds a small JSON string from the link type and the module id. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so any new field must
 * be added to both at the same position.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图
 */
public class BannerVo implements Parcelable {

    public int bannerLinkType;

    public int bannerType;

    public String bannerTitle;

    public int bannerId;

    public long createTime;

    public long bannerReleaseTime;

    public String bannerReleasePerson;

    public String bannerUrl;

    public String bannerApplicationScope;

    public int bannerState;

    public String moduleId;
    public String bannerLinkUrl;

    /**
     * With bannerLinkType 2 and moduleId "abc", this returns {"linkType":2,"linkTarget":"abc"}. A
     * null moduleId leaves out the linkTarget key, because JSONObject.put with a null value
     * removes the key. Null is returned only if a JSONException is caught.
     */
    public String getParameters() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("linkType", bannerLinkType);
            jsonObject.put("linkTarget", moduleId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints, longs and strings are written in field order, and each read in the Parcel
        // constructor must use the matching type at the same position.
        dest.writeInt(this.bannerLinkType);
        dest.writeInt(this.bannerType);
        dest.writeString(this.bannerTitle);
        dest.writeInt(this.bannerId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.bannerReleaseTime);
        dest.writeString(this.bannerReleasePerson);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.bannerApplicationScope);
        dest.writeInt(this.bannerState);
        dest.writeString(this.moduleId);
        dest.writeString(this.bannerLinkUrl);
    }

    public BannerVo() {
    }

    /**
     * Mirrors writeToParcel one-to-one. Reading an int where a long was written would shift every
     * later field.
     */
    protected BannerVo(Parcel in) {
        this.bannerLinkType = in.readInt();
        this.bannerType = in.readInt();
        this.bannerTitle = in.readString();
        this.bannerId = in.readInt();
        this.createTime = in.readLong();
        this.bannerReleaseTime = in.readLong();
        this.bannerReleasePerson = in.readString();
        this.bannerUrl = in.readString();
        this.bannerApplicationScope = in.readString();
        this.bannerState = in.readInt();
        this.moduleId = in.readString();
        this.bannerLinkUrl = in.readString();
    }

    public static final Parcelable.Creator<BannerVo> CREATOR = new Parcelable.Creator<BannerVo>() {
        @Override
        public BannerVo createFromParcel(Parcel source) {
            return new BannerVo(source);
        }

        @Override
        public BannerVo[] newArray(int size) {
            return new BannerVo[size];
        }
    };
}
