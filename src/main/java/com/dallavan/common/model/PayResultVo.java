/*
 * Holds a payment result as seven strings: trade and order numbers, amount, time, status and
 * receipt amount. It is parcelled in declaration order so it can be passed between Android
 * components.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResultVo implements Parcelable {
    /**商家系统的订单号**/
    public String TradeNo;
    public String PayTradeNo;
    public String OrderNo;
    /**支付金额**/
    public String Amt;
    /**支付时间**/
    public String PayTime;
    public String PayStatus;
    public String receipt_amount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TradeNo);
        dest.writeString(this.PayTradeNo);
        dest.writeString(this.OrderNo);
        dest.writeString(this.Amt);
        dest.writeString(this.PayTime);
        dest.writeString(this.PayStatus);
        dest.writeString(this.receipt_amount);
    }

    public PayResultVo() {
    }

    /**
     * Reads the seven strings in the same order they were written; a null written is read back as
     * null.
     */
    protected PayResultVo(Parcel in) {
        this.TradeNo = in.readString();
        this.PayTradeNo = in.readString();
        this.OrderNo = in.readString();
        this.Amt = in.readString();
        this.PayTime = in.readString();
        this.PayStatus = in.readString();
        this.receipt_amount = in.readString();
    }

    /**
     * Links the Parcel constructor to the platform's rebuild step.
     */
    public static final Parcelable.Creator<PayResultVo> CREATOR = new Parcelable.Creator<PayResultVo>() {
        @Override
        public PayResultVo createFromParcel(Parcel source) {
            return new PayResultVo(source);
        }

        @Override
        public PayResultVo[] newArray(int size) {
            return new PayResultVo[size];
        }
    };
}
