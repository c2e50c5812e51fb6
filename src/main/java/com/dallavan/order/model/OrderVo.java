/*
 * Holds one order with its cost items and derives display values from them: execution counts and
 * labels for check and inspection orders, pick-up or delivery counts for drug orders, and the
 * archive visit to open. Each count walks costList again on every call and treats a null list as
 * zero. The whole order, cost items included, can be passed between pages in a Parcel.
 */
package com.dallavan.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.archives.model.ArchivesVo;
import com.dallavan.order.R;

import java.util.List;

public class OrderVo implements Parcelable {
    public String hospitalCode;
    /**
     * 发票号
     */
    public String invoiceNumber;
    /**
     * 开单时间
     */
    public String costDate;
    /**
     * 就诊日期
     */
    public String medicalDate;
    public String patientName;
    /**
     * Kept as a string; the inspection list copies it into the total row that it appends to
     * costList.
     */
    public String amount;
    public String invoiceStatus;
    /**
     * 药房代码
     */
    public String pharmacyId;
    /**
     * 药房名称
     */
    public String pharmacyName;
    /**
     * 取药及使用方式 1：到院自取，2：送药上门
     */
    public String takeWay;
    public String orderType;
    public String emergencyNumber;
    public String barCode;
    public String mattersNeedingAttention;
    public String remark;
    /**
     * The inspection list appends one total row with no executionStatus, and none of the counts
     * below match that row.
     */
    public List<CostVo> costList;

    /**
     * The visit of this order, as the archive detail page reads it ("archivesVo").
     */
    public ArchivesVo getArchivesVo() {
        // Builds a new ArchivesVo on each call, copying only the emergency number and the medical
        // date, which becomes its diagnosis date.
        ArchivesVo archivesVo = new ArchivesVo();
        archivesVo.emergencyNumber = emergencyNumber;
        archivesVo.diagnosisDate = medicalDate;
        return archivesVo;
    }

    public boolean isSendToHome() {
        // Any takeWay other than "2", null included, counts as pick-up at the hospital.
        return "2".equals(takeWay);
    }

    public String getSendType() {
        if (isSendToHome()) {
            return "送药上门";
        }
        return "到院自取";
    }

    /**
     * Counts the cost items with code "3"; for example, the codes "3", "4", "3" give 2.
     */
    public int getUnExecutedNumber() {
        int num = 0;
        if (costList == null) {
            return num;
        }
        for (CostVo costVo : costList) {
            if ("3".equals(costVo.executionStatus)) {
                num++;
            }
        }
        return num;
    }

    public boolean isExecutedStatus() {
        // An order with no cost items, or with a null list, counts as executed.
        return getUnExecutedNumber() == 0;
    }

    public String getCheckInspectStatus() {
        // A count of 2 gives "2项待执行"; a zero count gives the all-executed label.
        if (getUnExecutedNumber() > 0) {
            return getUnExecutedNumber() + "项待执行";
        } else if (getUnExecutedNumber() == 0) {
            return "全部已执行";
        } else {
            return "";
        }
    }

    public int getStatusColor() {
        // Orange while any item waits and the tips colour otherwise; the list page resolves this
        // resource id through ContextCompat.
        if (getUnExecutedNumber() > 0) {
            return R.color.deep_orange;
        }
        return R.color.text_tips;
    }

    public String getDrugSendStatus() {
        // Delivery orders count the items with code "1" and pick-up orders count those with code
        // "0"; a zero count returns "已收货".
        if (isSendToHome()) {
            if (getSendingNumber() == 0) {
                return "已收货";
            }
            return getSendingNumber() + "项配送中";
        } else {
            if (getToTakeNumber() == 0) {
                return "已收货";
            }
            return getToTakeNumber() + "项待自提";
        }
    }

    public int getToTakeNumber() {
        int num = 0;
        if (costList == null) {
            return num;
        }
        for (CostVo costVo : costList) {
            if ("0".equals(costVo.executionStatus)) {
                num++;
            }
        }
        return num;
    }

    public int getSendingNumber() {
        int num = 0;
        if (costList == null) {
            return num;
        }
        for (CostVo costVo : costList) {
            if ("1".equals(costVo.executionStatus)) {
                num++;
            }
        }
        return num;
    }

    /**
     * Uses the same branches as getDrugSendStatus and gives orange while the chosen count is above
     * zero.
     */
    public int getDreugSendStatusColor() {
        if (isSendToHome()) {
            if (getSendingNumber() == 0) {
                return R.color.text_tips;
            }
            return R.color.deep_orange;
        } else {
            if (getToTakeNumber() == 0) {
                return R.color.text_tips;
            }
            return R.color.deep_orange;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalCode);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.costDate);
        dest.writeString(this.medicalDate);
        dest.writeString(this.patientName);
        dest.writeString(this.amount);
        dest.writeString(this.invoiceStatus);
        dest.writeString(this.pharmacyId);
        dest.writeString(this.pharmacyName);
        dest.writeString(this.takeWay);
        dest.writeString(this.orderType);
        dest.writeString(this.emergencyNumber);
        dest.writeString(this.barCode);
        dest.writeString(this.mattersNeedingAttention);
        dest.writeString(this.remark);
        dest.writeTypedList(this.costList);
    }

    public OrderVo() {
    }

    protected OrderVo(Parcel in) {
        this.hospitalCode = in.readString();
        this.invoiceNumber = in.readString();
        this.costDate = in.readString();
        this.medicalDate = in.readString();
        this.patientName = in.readString();
        this.amount = in.readString();
        this.invoiceStatus = in.readString();
        this.pharmacyId = in.readString();
        this.pharmacyName = in.readString();
        this.takeWay = in.readString();
        this.orderType = in.readString();
        this.emergencyNumber = in.readString();
        this.barCode = in.readString();
        this.mattersNeedingAttention = in.readString();
        this.remark = in.readString();
        this.costList = in.createTypedArrayList(CostVo.CREATOR);
    }

    public static final Parcelable.Creator<OrderVo> CREATOR = new Parcelable.Creator<OrderVo>() {
        @Override
        public OrderVo createFromParcel(Parcel source) {
            return new OrderVo(source);
        }

        @Override
        public OrderVo[] newArray(int size) {
            return new OrderVo[size];
        }
    };
}
