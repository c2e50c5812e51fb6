/*
 * Holds one budget (settlement) record as strings plus a remaining payment time, and lets Android
 * pass it between components through a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel hands values back by position rather than
 * by name.
 */
package com.dallavan.basepay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 预算单
 */
public class BudgetVo implements Parcelable {
  public String insuranceTradeNo;
  /**
   * 预算号
   */
  public String paymentBudgetNumber;
  public String totalFee;
  /**
   * 支付金额
   */
  public String payAmount;
  /**
   * 费用列表
   */
  public String settlementDetails;

  /**
   * 交易单号
   */
  public String outOrderNumber;

  /**
   * 剩余付款时间
   */
  public long remainingPaymentTime;

  public BudgetVo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is insuranceTradeNo, paymentBudgetNumber, totalFee, payAmount,
    // settlementDetails, outOrderNumber, then the long. A new field has to go in at the same
    // position in the Parcel constructor.
    dest.writeString(this.insuranceTradeNo);
    dest.writeString(this.paymentBudgetNumber);
    dest.writeString(this.totalFee);
    dest.writeString(this.payAmount);
    dest.writeString(this.settlementDetails);
    dest.writeString(this.outOrderNumber);
    dest.writeLong(this.remainingPaymentTime);
  }

  protected BudgetVo(Parcel in) {
    this.insuranceTradeNo = in.readString();
    this.paymentBudgetNumber = in.readString();
    this.totalFee = in.readString();
    this.payAmount = in.readString();
    this.settlementDetails = in.readString();
    this.outOrderNumber = in.readString();
    this.remainingPaymentTime = in.readLong();
  }

  /**
   * The framework uses this to rebuild instances from a Parcel. newArray only allocates the array,
   * so every slot starts as null.
   */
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
