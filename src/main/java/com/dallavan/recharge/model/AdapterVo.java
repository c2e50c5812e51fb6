/*
 * Holds one entry of the account list: a header when isParent is true, which uses parentVo,
 * otherwise a row that uses childVo. It implements Parcelable so that entries can be written into
 * a Parcel and rebuilt from one.
 */
package com.dallavan.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.model.ConsumptionDetailVo;
import com.dallavan.common.model.ConsumptionItemVo;

public class AdapterVo implements Parcelable {

    public ConsumptionDetailVo parentVo;
    public ConsumptionItemVo childVo;
    public boolean isParent;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (parentVo, childVo, then isParent as one byte) must match the read order
        // in the Parcel constructor.
        dest.writeParcelable(this.parentVo, flags);
        dest.writeParcelable(this.childVo, flags);
        dest.writeByte(this.isParent ? (byte) 1 : (byte) 0);
    }

    public AdapterVo() {
    }

    protected AdapterVo(Parcel in) {
        this.parentVo = in.readParcelable(ConsumptionDetailVo.class.getClassLoader());
        this.childVo = in.readParcelable(ConsumptionItemVo.class.getClassLoader());
        // Any nonzero byte reads back as true.
        this.isParent = in.readByte() != 0;
    }

    public static final Creator<AdapterVo> CREATOR = new Creator<AdapterVo>() {
        @Override
        public AdapterVo createFromParcel(Parcel source) {
            return new AdapterVo(source);
        }

        @Override
        public AdapterVo[] newArray(int size) {
            return new AdapterVo[size];
        }
    };
}
