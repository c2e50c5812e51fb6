/*
 * Holds the account summary parsed from the unpaid-amount query, plus display helpers. The balance
 * comes back as plain text with a yuan prefix. The unpaid and payment amounts come back as
 * spannables, or null when they are missing or not numeric, which tells the caller to keep its old
 * text. The Parcelable code writes the three strings in field order and reads them back in the
 * same order.
 */
package com.dallavan.recharge.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;

public class RechargeVo implements Parcelable {

    public String unpaidAmount;
    public String accountBalance;
    public String paymentAmount;


    public String getAccountBalance() {
        // A null balance shows "¥ 0.00"; any other value is used as is, so "12.5" shows as "¥
        // 12.5".
        return "¥ " + (accountBalance == null ? "0.00" : accountBalance);
    }

    public Spannable geUnpaidAmount(Context context) {
        // A null or non-numeric value such as "abc" is logged when it fails to parse, and both
        // cases return null.
        if (unpaidAmount != null) {
            try {
                double mUnpaidAmount = Double.parseDouble(unpaidAmount);
                return SpannableUtil.getRMBSpannable(mUnpaidAmount, 12, 14);
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
            }
        }
        return null;
    }

    public Spannable getPaymentAmount(Context context) {
        // Same rule as the unpaid amount: a null or unparseable value gives null.
        if (paymentAmount != null) {
            try {
                double mPaymentAmount = Double.parseDouble(paymentAmount);
                return SpannableUtil.getRMBSpannable(mPaymentAmount, 12, 14);
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor.
        dest.writeString(this.unpaidAmount);
        dest.writeString(this.accountBalance);
        dest.writeString(this.paymentAmount);
    }


    public RechargeVo() {
    }

    protected RechargeVo(Parcel in) {
        this.unpaidAmount = in.readString();
        this.accountBalance = in.readString();
        this.paymentAmount = in.readString();
    }

    public static final Parcelable.Creator<RechargeVo> CREATOR = new Parcelable.Creator<RechargeVo>() {
        @Override
        public RechargeVo createFromParcel(Parcel source) {
            return new RechargeVo(source);
        }

        @Override
        public RechargeVo[] newArray(int size) {
            return new RechargeVo[size];
        }
    };
}
