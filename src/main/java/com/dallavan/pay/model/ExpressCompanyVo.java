/*
 * Describes one delivery method by name and code plus a selection flag, and parcels them with the
 * flag written last as a byte.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快递公司信息vo
 *
 */

public class ExpressCompanyVo implements Parcelable{

    public boolean isSelect;//是否选中

    public String deliveryModeName;//快递方式名称
    public String deliveryModeCode;//快递方式代码

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryModeName);
        dest.writeString(this.deliveryModeCode);
        // The flag is written as byte 1 or 0 and read back as true for any nonzero byte; the write
        // order is name, code, then flag, not the order the fields are declared in.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public ExpressCompanyVo() {
    }

    protected ExpressCompanyVo(Parcel in) {
        this.deliveryModeName = in.readString();
        this.deliveryModeCode = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ExpressCompanyVo> CREATOR = new Parcelable.Creator<ExpressCompanyVo>() {
        @Override
        public ExpressCompanyVo createFromParcel(Parcel source) {
            return new ExpressCompanyVo(source);
        }

        @Override
        public ExpressCompanyVo[] newArray(int size) {
            return new ExpressCompanyVo[size];
        }
    };
}
