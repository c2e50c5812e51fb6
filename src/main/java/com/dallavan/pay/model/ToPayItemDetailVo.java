/*
 * Describes one line item of an unpaid fee and formats it for display. getItemName joins the name
 * with its specification, and getNumPrice puts the quantity and unit before the subtotal as
 * currency text. Amounts stay strings until getNumPrice parses fee.
 */
package com.dallavan.pay.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;

public class ToPayItemDetailVo implements Parcelable {

    public String itemName;//项目名称
    public String specifications;//项目规格
    public String unit;
    public String fee;//小计
    public String itemNumber;//数量
    public String price;//单价
    public String itemRemark;//项目备注

    public ToPayItemDetailVo() {
    }

    public String getItemName() {
        // Name and specification are joined by StringUtil.appendIncludeSpaceStr, not by plain
        // concatenation.
        return StringUtil.appendIncludeSpaceStr(itemName, specifications);
    }

    public String getNumPrice(Context context) {
        // The subtotal comes from fee, not price. A fee of "12.5" parses to 12.5, while null or
        // "abc" throws, and the catch logs the message and returns null instead of text.
        try {
            double totalAmount = Double.parseDouble(fee);
            return StringUtil.appendStr(itemNumber, unit, "  ", SpannableUtil.getRMBSpannable(totalAmount, 12, 14).toString());
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is itemName, itemNumber, price, fee, unit, specifications, itemRemark.
        // This differs from declaration order, and the Parcel constructor must mirror it.
        dest.writeString(this.itemName);
        dest.writeString(this.itemNumber);
        dest.writeString(this.price);
        dest.writeString(this.fee);
        dest.writeString(this.unit);
        dest.writeString(this.specifications);
        dest.writeString(this.itemRemark);
    }

    protected ToPayItemDetailVo(Parcel in) {
        this.itemName = in.readString();
        this.itemNumber = in.readString();
        this.price = in.readString();
        this.fee = in.readString();
        this.unit = in.readString();
        this.specifications = in.readString();
        this.itemRemark = in.readString();
    }

    public static final Creator<ToPayItemDetailVo> CREATOR = new Creator<ToPayItemDetailVo>() {
        @Override
        public ToPayItemDetailVo createFromParcel(Parcel source) {
            return new ToPayItemDetailVo(source);
        }

        @Override
        public ToPayItemDetailVo[] newArray(int size) {
            return new ToPayItemDetailVo[size];
        }
    };
}
