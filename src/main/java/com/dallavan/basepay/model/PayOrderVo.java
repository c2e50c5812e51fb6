/*
 * Holds the order data returned for starting a payment: a pay URL, encrypted data, a signature and
 * trade and developer ids. It crosses component boundaries as a Parcelable.
 */
package com.dallavan.basepay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 支付订单信息
 */

public class PayOrderVo implements Parcelable {
    /**
     * 支付链接
     */
    public String appPayUrl;
    /**
     * 加密数据
     */
    public String encryptData;
    /**
     * 签名的数据
     */
    public String sign;
    /**
     * 厂商订单号
     */
    public String outTradeNo;
    /**
     * 开发者id，就是划价方的用户id
     * 此参数在客户端不需要
     */
    public String developerId;

    public PayOrderVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appPayUrl is declared first but written last. The order encryptData, sign, outTradeNo,
        // developerId, appPayUrl must match the Parcel constructor exactly.
        dest.writeString(this.encryptData);
        dest.writeString(this.sign);
        dest.writeString(this.outTradeNo);
        dest.writeString(this.developerId);
        dest.writeString(this.appPayUrl);
    }

    protected PayOrderVo(Parcel in) {
        this.encryptData = in.readString();
        this.sign = in.readString();
        this.outTradeNo = in.readString();
        this.developerId = in.readString();
        this.appPayUrl = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel. newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<PayOrderVo> CREATOR = new Parcelable.Creator<PayOrderVo>() {
        @Override
        public PayOrderVo createFromParcel(Parcel source) {
            return new PayOrderVo(source);
        }

        @Override
        public PayOrderVo[] newArray(int size) {
            return new PayOrderVo[size];
        }
    };
}
