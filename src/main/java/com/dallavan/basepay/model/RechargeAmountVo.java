/*
 * Represents one selectable recharge amount in whole units. It provides a default list of amounts
 * and is Parcelable, carrying the amount and its selection flag.
 */
package com.dallavan.basepay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 预交金充值金额
 */

public class RechargeAmountVo implements Parcelable {
    /**
     * 金额
     */
    public int amount;
    public boolean isSelected;

    public String getAmount() {
        // Appends the currency unit for display; for example, 2000 becomes "2000元".
        return amount + "元";
    }

    public static List<RechargeAmountVo> getAmountList() {
        List<RechargeAmountVo> list = new ArrayList<>();
        // Runs for i from 1 to 4, giving 1000, 2000, 3000 and 4000. No entry is marked selected.
        for (int i = 1; i < 5; i++) {
            RechargeAmountVo rechargeAmountVo = new RechargeAmountVo();
            rechargeAmountVo.amount = i * 1000;
            list.add(rechargeAmountVo);
        }
        return list;
    }

    public RechargeAmountVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        // The boolean travels as one byte, and the Parcel constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected RechargeAmountVo(Parcel in) {
        this.amount = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Rebuilds instances from a Parcel. newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<RechargeAmountVo> CREATOR = new Parcelable.Creator<RechargeAmountVo>() {
        @Override
        public RechargeAmountVo createFromParcel(Parcel source) {
            return new RechargeAmountVo(source);
        }

        @Override
        public RechargeAmountVo[] newArray(int size) {
            return new RechargeAmountVo[size];
        }
    };
}
