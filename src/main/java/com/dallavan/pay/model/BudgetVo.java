/*
 * Holds a payment budget: amounts, invoice and budget numbers, insurance details and a list of
 * merged child items. It moves between Android components as a Parcel, and the child list is
 * written through BudgetChildVo's own parceling. Adding a field therefore means adding it at the
 * same position in both writeToParcel and the Parcel constructor.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 预算信息vo
 *
 */

public class BudgetVo implements Parcelable{

    public String payAmount;
    public String invoiceNumber;
    public String paymentBudgetNumber;
    public String totalFee;
    public String extraFeeDesc;
    public String displayName;
    public String insuranceType;
    public String precalId;
    public String selfPay;
    public String insuranceTradeNo;
    /**
     * Each element is written by BudgetChildVo.writeToParcel; a null list is written as null and
     * read back as null, not as an empty list.
     */
    public List<BudgetChildVo> mergingItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten strings and then the typed list form a fixed sequence that the Parcel
        // constructor mirrors.
        dest.writeString(this.payAmount);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.paymentBudgetNumber);
        dest.writeString(this.totalFee);
        dest.writeString(this.extraFeeDesc);
        dest.writeString(this.displayName);
        dest.writeString(this.insuranceType);
        dest.writeString(this.precalId);
        dest.writeString(this.selfPay);
        dest.writeString(this.insuranceTradeNo);
        dest.writeTypedList(this.mergingItems);
    }

    public BudgetVo() {
    }

    protected BudgetVo(Parcel in) {
        this.payAmount = in.readString();
        this.invoiceNumber = in.readString();
        this.paymentBudgetNumber = in.readString();
        this.totalFee = in.readString();
        this.extraFeeDesc = in.readString();
        this.displayName = in.readString();
        this.insuranceType = in.readString();
        this.precalId = in.readString();
        this.selfPay = in.readString();
        this.insuranceTradeNo = in.readString();
        // Rebuilds each element with BudgetChildVo.CREATOR, and must stay the last read because
        // the list was written last.
        this.mergingItems = in.createTypedArrayList(BudgetChildVo.CREATOR);
    }

    public static final Parcelable.Creator<BudgetVo> CREATOR = new Parcelable.Creator<BudgetVo>() {
        @Override
        public BudgetVo createFromParcel(Parcel source) {
            return new BudgetVo(source);
        }

        @Override
        public BudgetVo[] newArray(int size) {
            return new BudgetVo[size];
        }
    };
}
