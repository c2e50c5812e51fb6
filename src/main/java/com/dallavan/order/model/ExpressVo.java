/*
 * Holds a shipment's carrier, waybill, status, sender and receiver details, and its route steps,
 * and passes them between pages in a Parcel. The route list is written as a typed list of
 * ExpressRouteVo and rebuilt with that class's CREATOR.
 */
package com.dallavan.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExpressVo implements Parcelable {
    /**
     * expressCompany : 快递公司
     * postOrder : 运单号
     * officialTelephone : 官方电话
     * expressStatusCode : 快递状态编码
     * expressStatusName : 快递状态名称
     * address : 收货地址
     * consigneeName : 收货人姓名
     * consigneePhone : 收货人手机号
     * consignorName : 寄件人姓名
     * consignorPhone : 寄件人手机号
     */

    public String expressCompany;
    public String postOrder;
    public String officialTelephone;
    public String expressStatusCode;
    public String expressStatusName;
    public String address;
    public String consigneeName;
    public String consigneePhone;
    public String consignorName;
    public String consignorPhone;
    public String consignorAddress;
    /**
     * Route steps; written after all the strings, so it must stay last in both writeToParcel and
     * the Parcel constructor.
     */
    public List<ExpressRouteVo> expressRouteList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.expressCompany);
        dest.writeString(this.postOrder);
        dest.writeString(this.officialTelephone);
        dest.writeString(this.expressStatusCode);
        dest.writeString(this.expressStatusName);
        dest.writeString(this.address);
        dest.writeString(this.consigneeName);
        dest.writeString(this.consigneePhone);
        dest.writeString(this.consignorName);
        dest.writeString(this.consignorPhone);
        dest.writeString(this.consignorAddress);
        // writeTypedList writes each ExpressRouteVo through its own writeToParcel.
        dest.writeTypedList(this.expressRouteList);
    }

    public ExpressVo() {
    }

    protected ExpressVo(Parcel in) {
        this.expressCompany = in.readString();
        this.postOrder = in.readString();
        this.officialTelephone = in.readString();
        this.expressStatusCode = in.readString();
        this.expressStatusName = in.readString();
        this.address = in.readString();
        this.consigneeName = in.readString();
        this.consigneePhone = in.readString();
        this.consignorName = in.readString();
        this.consignorPhone = in.readString();
        this.consignorAddress = in.readString();
        // createTypedArrayList returns a new ArrayList, or null when a null list was written.
        this.expressRouteList = in.createTypedArrayList(ExpressRouteVo.CREATOR);
    }

    public static final Parcelable.Creator<ExpressVo> CREATOR = new Parcelable.Creator<ExpressVo>() {
        @Override
        public ExpressVo createFromParcel(Parcel source) {
            return new ExpressVo(source);
        }

        @Override
        public ExpressVo[] newArray(int size) {
            return new ExpressVo[size];
        }
    };
}
