/*
 * One payment entry with its channel, amount, mode and time, made Parcelable so it can be nested
 * inside RecordVo's list. getPayTime prepares the stored time for display.
 */
package com.dallavan.prepay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.baselib.util.DateUtil;

/**
 * 预交记录实体类
 */
public class RecordDetailVo implements Parcelable {
    public String paymentChannel;//"支付渠道"
    public double payAmount;
    public int payMode;//"支付方式"
    public String payedTime;//"支付时间"

    /**
     * Returns "" for a null or empty time. Otherwise it picks the input pattern by the separator,
     * so both "yyyy/MM/dd HH:mm:ss" and "yyyy-MM-dd HH:mm:ss" come out as "yyyy-MM-dd HH:mm",
     * dropping the seconds.
     */
    public String getPayTime() {
        if (TextUtils.isEmpty(payedTime)) {
            return "";
        }
        if (payedTime.contains("/")) {
            return DateUtil.formatDateStr(payedTime, "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm");
        } else {
            return DateUtil.formatDateStr(payedTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.paymentChannel);
        dest.writeDouble(this.payAmount);
        dest.writeInt(this.payMode);
        dest.writeString(this.payedTime);
    }

    public RecordDetailVo() {
    }

    /**
     * Must mirror writeToParcel exactly: string, double, int, string.
     */
    protected RecordDetailVo(Parcel in) {
        this.paymentChannel = in.readString();
        this.payAmount = in.readDouble();
        this.payMode = in.readInt();
        this.payedTime = in.readString();
    }

    public static final Parcelable.Creator<RecordDetailVo> CREATOR = new Parcelable.Creator<RecordDetailVo>() {
        @Override
        public RecordDetailVo createFromParcel(Parcel source) {
            return new RecordDetailVo(source);
        }

        @Override
        public RecordDetailVo[] newArray(int size) {
            return new RecordDetailVo[size];
        }
    };
}
