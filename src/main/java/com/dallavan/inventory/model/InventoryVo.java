/*
 * A patient's inpatient bill: identity and stay details, totals, the prepaid amount and the
 * balance, plus mainCostList of CostVo groups, the same group type ZyfyAdapter shows with its
 * CostDetailVo children. writeToParcel writes the scalars in declaration order and then the list,
 * and the Parcel constructor reads them back in the same order. The nested groups and details are
 * rebuilt through CostVo.CREATOR and CostDetailVo.CREATOR, so each group's isExpanded flag
 * survives the trip.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InventoryVo implements Parcelable {
    /**
     * totalCost and totalFee are separate doubles at opposite ends of the scalar block, so
     * reordering either one also means moving its matching read.
     */
    public double totalCost;//总费用, 单位元
    public String patientName;// 姓名
    public String inHospitalRecordNumber;// 病案号
    public String inHospitalRecordCode;// 住院号
    public String departmentName;// 科室
    public String bedNumber;//床号
    public String inDate;// 入院时间
    public String outDate;// 出院时间
    public double totalFee;//费用合计, 单位元
    public double balance;// 结算余额， 单位元
    public double credit;// 预交金额， 单位元
    /**
     * Written last; a null list is read back as null, and a list of groups is read back with each
     * group's detail list inside it.
     */
    public List<CostVo> mainCostList;//费用明细列表

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.totalCost);
        dest.writeString(this.patientName);
        dest.writeString(this.inHospitalRecordNumber);
        dest.writeString(this.inHospitalRecordCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.bedNumber);
        dest.writeString(this.inDate);
        dest.writeString(this.outDate);
        dest.writeDouble(this.totalFee);
        dest.writeDouble(this.balance);
        dest.writeDouble(this.credit);
        dest.writeTypedList(this.mainCostList);
    }

    public InventoryVo() {
    }

    protected InventoryVo(Parcel in) {
        // The reads mirror writeToParcel field for field: the double first, seven strings, three
        // doubles, then the list.
        this.totalCost = in.readDouble();
        this.patientName = in.readString();
        this.inHospitalRecordNumber = in.readString();
        this.inHospitalRecordCode = in.readString();
        this.departmentName = in.readString();
        this.bedNumber = in.readString();
        this.inDate = in.readString();
        this.outDate = in.readString();
        this.totalFee = in.readDouble();
        this.balance = in.readDouble();
        this.credit = in.readDouble();
        this.mainCostList = in.createTypedArrayList(CostVo.CREATOR);
    }

    public static final Parcelable.Creator<InventoryVo> CREATOR = new Parcelable.Creator<InventoryVo>() {
        @Override
        public InventoryVo createFromParcel(Parcel source) {
            return new InventoryVo(source);
        }

        @Override
        public InventoryVo[] newArray(int size) {
            return new InventoryVo[size];
        }
    };
}
