/*
 * Holds one billed item of an outpatient visit, with its price, quantity, usage and remarks, and
 * moves it between components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * twelve fields in the same order. MzfyDetailVo uses CREATOR to rebuild its item list.
 */
package com.dallavan.mzfy.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemDetailsVo implements Parcelable {
    public String itemUnitPrice;  //项目单价
    public String dosage;    //用量
    /**
     * The only numeric field, so it is the one written with writeInt while the others use
     * writeString.
     */
    public int itemType;    //项目类型
    public String itemName;  //项目名称
    public String itemQuantity;   //项目数量
    public String itemAmount;  //项目金额
    public String introduce;   //说明

    public String itemUnit;    //单位
    public String usage;     //用法
    public String itemRemark; //项目备注
    public String specifications; //规格
    public String frequency;   //频次

    /**
     * Prefixes the yuan sign to the raw amount string with no formatting: "12.5" gives "¥12.5",
     * and a null amount gives "¥null".
     */
    public String getItemAmount() {
        return "¥" + itemAmount;
    }

    public ItemDetailsVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemUnitPrice);
        dest.writeString(this.dosage);
        dest.writeInt(this.itemType);
        dest.writeString(this.itemName);
        dest.writeString(this.itemQuantity);
        dest.writeString(this.itemAmount);
        dest.writeString(this.introduce);
        dest.writeString(this.itemUnit);
        dest.writeString(this.usage);
        dest.writeString(this.itemRemark);
        dest.writeString(this.specifications);
        dest.writeString(this.frequency);
    }

    protected ItemDetailsVo(Parcel in) {
        this.itemUnitPrice = in.readString();
        this.dosage = in.readString();
        this.itemType = in.readInt();
        this.itemName = in.readString();
        this.itemQuantity = in.readString();
        this.itemAmount = in.readString();
        this.introduce = in.readString();
        this.itemUnit = in.readString();
        this.usage = in.readString();
        this.itemRemark = in.readString();
        this.specifications = in.readString();
        this.frequency = in.readString();
    }

    public static final Creator<ItemDetailsVo> CREATOR = new Creator<ItemDetailsVo>() {
        @Override
        public ItemDetailsVo createFromParcel(Parcel source) {
            return new ItemDetailsVo(source);
        }

        @Override
        public ItemDetailsVo[] newArray(int size) {
            return new ItemDetailsVo[size];
        }
    };
}
