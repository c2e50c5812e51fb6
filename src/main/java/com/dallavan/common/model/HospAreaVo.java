/*
 * Carries the data of one hospital area: codes, title, address, coordinates, contact and service
 * text, bookkeeping dates and distance text. It has no logic besides Parcelable. writeToParcel and
 * the Parcel constructor move every field in declaration order, and CREATOR connects the
 * constructor to the platform.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HospAreaVo implements Parcelable {
    public int id;
    public String code;
    public String pcode;
    public String title;
    public int kinds;
    public String address;
    /**
     * Coordinates are doubles and need writeDouble and readDouble, because each slot's type must
     * match on both sides.
     */
    public double longitude;
    public double latitude;
    public int rank;
    public String region;
    public String regionname;
    public String picurl;
    public String telephone;
    public String spell;
    public String fax;
    public String website;
    public String serverphone;
    public String serverpay;
    public String servercontent;
    public String serverman;
    public String servertime;
    public String traffic;
    public int servicetype;
    public int sources;
    public int flag;
    /**
     * Both dates are longs that use writeLong and readLong.
     */
    public long createdate;
    public String createuser;
    /**
     * This user field is an int, while createuser is a String, so the two user fields use
     * different parcel calls.
     */
    public int lastmodifyuser;
    public long lastmodifydate;
    public String introduce;
    public String distance;
    /**
     * Both distance fields are strings here, each in its own slot, unlike HospVo where distance is
     * a double.
     */
    public String distances;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.code);
        dest.writeString(this.pcode);
        dest.writeString(this.title);
        dest.writeInt(this.kinds);
        dest.writeString(this.address);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.rank);
        dest.writeString(this.region);
        dest.writeString(this.regionname);
        dest.writeString(this.picurl);
        dest.writeString(this.telephone);
        dest.writeString(this.spell);
        dest.writeString(this.fax);
        dest.writeString(this.website);
        dest.writeString(this.serverphone);
        dest.writeString(this.serverpay);
        dest.writeString(this.servercontent);
        dest.writeString(this.serverman);
        dest.writeString(this.servertime);
        dest.writeString(this.traffic);
        dest.writeInt(this.servicetype);
        dest.writeInt(this.sources);
        dest.writeInt(this.flag);
        dest.writeLong(this.createdate);
        dest.writeString(this.createuser);
        dest.writeInt(this.lastmodifyuser);
        dest.writeLong(this.lastmodifydate);
        dest.writeString(this.introduce);
        dest.writeString(this.distance);
        dest.writeString(this.distances);
    }

    /**
     * The no-argument constructor leaves numbers at zero and strings at null until the fields are
     * set.
     */
    public HospAreaVo() {
    }

    protected HospAreaVo(Parcel in) {
        // Mirrors writeToParcel step by step, from id through distances.
        this.id = in.readInt();
        this.code = in.readString();
        this.pcode = in.readString();
        this.title = in.readString();
        this.kinds = in.readInt();
        this.address = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.rank = in.readInt();
        this.region = in.readString();
        this.regionname = in.readString();
        this.picurl = in.readString();
        this.telephone = in.readString();
        this.spell = in.readString();
        this.fax = in.readString();
        this.website = in.readString();
        this.serverphone = in.readString();
        this.serverpay = in.readString();
        this.servercontent = in.readString();
        this.serverman = in.readString();
        this.servertime = in.readString();
        this.traffic = in.readString();
        this.servicetype = in.readInt();
        this.sources = in.readInt();
        this.flag = in.readInt();
        this.createdate = in.readLong();
        this.createuser = in.readString();
        this.lastmodifyuser = in.readInt();
        this.lastmodifydate = in.readLong();
        this.introduce = in.readString();
        this.distance = in.readString();
        this.distances = in.readString();
    }

    /**
     * The platform looks up this field by name to rebuild objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HospAreaVo> CREATOR = new Parcelable.Creator<HospAreaVo>() {
        @Override
        public HospAreaVo createFromParcel(Parcel source) {
            return new HospAreaVo(source);
        }

        @Override
        public HospAreaVo[] newArray(int size) {
            return new HospAreaVo[size];
        }
    };
}
