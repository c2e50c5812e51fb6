/*
 * Describes one payment option by title, mode, default flag and explanation. It maps the mode to
 * an icon drawable and parcels the four fields in a fixed order.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.blfy.R;

public class PayTypeItemVo implements Parcelable {

    public String payTitle;
    /**
     * 支付方式（1:支付宝  2：微信支付  3： 银行卡快捷支付）
     */
    public int payMode;
    /**
     * 是否默认
     */
    public int payDefault;
    public String payExplain;

    /**
     * Picks the drawable from payMode: 1 gives the Alipay icon, 2 the WeChat icon and 3 the bank
     * icon. Any other value, including an unset mode of 0, returns 0, which is never a valid
     * resource id, so callers must check for 0 before setting an image.
     */
    public int getPayIcon() {
        if (payMode == 1) {
            return R.drawable.blfy_icon_alipay;
        } else if (payMode == 2) {
            return R.drawable.blfy_icon_wechat;
        } else if (payMode == 3) {
            return R.drawable.blfy_icon_bank;
        }
        return 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payTitle);
        dest.writeInt(this.payMode);
        dest.writeInt(this.payDefault);
        dest.writeString(this.payExplain);
    }

    public PayTypeItemVo() {
    }

    protected PayTypeItemVo(Parcel in) {
        this.payTitle = in.readString();
        this.payMode = in.readInt();
        this.payDefault = in.readInt();
        this.payExplain = in.readString();
    }

    public static final Creator<PayTypeItemVo> CREATOR = new Creator<PayTypeItemVo>() {
        @Override
        public PayTypeItemVo createFromParcel(Parcel source) {
            return new PayTypeItemVo(source);
        }

        @Override
        public PayTypeItemVo[] newArray(int size) {
            return new PayTypeItemVo[size];
        }
    };
}
