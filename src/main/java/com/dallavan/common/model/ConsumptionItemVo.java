/*
 * Represents one consumption entry with a name, amount, time, trade number and pay mode, makes it
 * parcelable, and adds a label lookup for the pay mode.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消费项目实体类
 */

public class ConsumptionItemVo implements Parcelable {

    public String itemName;
    public String itemAmount;
    public String itemTime;
    public String tradeNo;
    public int payMode;
    public boolean isLastOne;

    /**
     * Maps payMode 1, 2 and 3 to three payment-channel labels. Zero, which is the default for an
     * unset int, and any other value return an empty string.
     */
    public String getPayTypeStr() {
        switch (payMode) {
            case 1:
                return "支付宝";
            case 2:
                return "微信";
            case 3:
                return "银联";
            default:
                return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.itemAmount);
        dest.writeString(this.itemTime);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.payMode);
        // isLastOne is sent as a single byte, 1 or 0. The Parcel constructor reads any non-zero
        // byte as true.
        dest.writeByte(this.isLastOne ? (byte) 1 : (byte) 0);
    }

    public ConsumptionItemVo() {
    }

    protected ConsumptionItemVo(Parcel in) {
        this.itemName = in.readString();
        this.itemAmount = in.readString();
        this.itemTime = in.readString();
        this.tradeNo = in.readString();
        this.payMode = in.readInt();
        this.isLastOne = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConsumptionItemVo> CREATOR = new Parcelable.Creator<ConsumptionItemVo>() {
        @Override
        public ConsumptionItemVo createFromParcel(Parcel source) {
            return new ConsumptionItemVo(source);
        }

        @Override
        public ConsumptionItemVo[] newArray(int size) {
            return new ConsumptionItemVo[size];
        }
    };
}
