/*
 * Holds an account balance and its consumption details, and makes them parcelable so they can pass
 * between Android components. The balance getter formats the value for display.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 账户实体类
 */

public class AccountVo implements Parcelable {

    public String accountBalance;
    public List<ConsumptionDetailVo> consumptionDetail;

    public String getAccountBalance() {
        // Adds a yuan-sign prefix and falls back to "0.00" when the balance is null. For example,
        // "12.5" shows as "¥ 12.5", with no rounding applied.
        return "¥ " + (accountBalance == null ? "0.00" : accountBalance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountBalance);
        // Written after the balance. The Parcel constructor reads in the same order and rebuilds
        // the list through ConsumptionDetailVo.CREATOR.
        dest.writeTypedList(this.consumptionDetail);
    }

    public AccountVo() {
    }

    protected AccountVo(Parcel in) {
        this.accountBalance = in.readString();
        this.consumptionDetail = in.createTypedArrayList(ConsumptionDetailVo.CREATOR);
    }

    public static final Parcelable.Creator<AccountVo> CREATOR = new Parcelable.Creator<AccountVo>() {
        @Override
        public AccountVo createFromParcel(Parcel source) {
            return new AccountVo(source);
        }

        @Override
        public AccountVo[] newArray(int size) {
            return new AccountVo[size];
        }
    };
}
