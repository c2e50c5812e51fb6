/*
 * Holds one delivery address and carries it between Android components as a Parcelable. A Parcel
 * has no field names, so writeToParcel and the Parcel constructor must write and read the fields
 * in the same order and with matching types. CREATOR rebuilds single instances and arrays from
 * that stream. The two string helpers join the region parts, and isDefaultAddress reads the 1/0
 * flag.
 */
package com.dallavan.address.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址
 */
public class AddressVo implements Parcelable {

    public int id;
    public int uid;
    public String consigneeName;// 收货人姓名
    public String consigneePhone;// 收货人手机号
    public String province;
    public String city;
    public String county;
    public String provinceId;
    public String cityId;
    public String countyId;
    public String detailedAddress;// 详细地址
    public int isDefault;// 是否为默认地址（默认地址1、非默认地址0）

    /**
     * Joins province, city and county with no separator. By Java string concatenation, a null part
     * becomes the text "null".
     */
    public String getProvinceCityAreaStr() {
        return province + city + county;
    }

    public String getAddress() {
        return province + city + county + detailedAddress;
    }

    /**
     * Only the value 1 counts as default; 0 and any other number do not.
     */
    public boolean isDefaultAddress() {
        return isDefault == 1;
    }

    /**
     * isEditing and isSelected are written to the parcel as well, so an edit or selection state
     * survives being passed to another screen.
     */
    public boolean isEditing;
    public boolean isSelected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.consigneeName);
        dest.writeString(this.consigneePhone);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.provinceId);
        dest.writeString(this.cityId);
        dest.writeString(this.countyId);
        dest.writeString(this.detailedAddress);
        dest.writeInt(this.isDefault);
        // Each boolean travels as one byte, 1 for true and 0 for false. On reading, any non-zero
        // byte becomes true.
        dest.writeByte(this.isEditing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public AddressVo() {
    }

    protected AddressVo(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.consigneeName = in.readString();
        this.consigneePhone = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.provinceId = in.readString();
        this.cityId = in.readString();
        this.countyId = in.readString();
        this.detailedAddress = in.readString();
        this.isDefault = in.readInt();
        this.isEditing = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AddressVo> CREATOR = new Parcelable.Creator<AddressVo>() {
        @Override
        public AddressVo createFromParcel(Parcel source) {
            return new AddressVo(source);
        }

        @Override
        public AddressVo[] newArray(int size) {
            return new AddressVo[size];
        }
    };
}
