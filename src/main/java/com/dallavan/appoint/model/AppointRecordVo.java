/*
 * Holds one appointment record and derives display values from it. These include the patient label
 * with the card number, HH:mm start and end times, a date-plus-time string, pay and order status
 * text, a pay status color, and flags that decide which actions to show. The integer codes
 * orderStatus 1–4 and payStatus 1/2 drive every status method. Parcel writing and reading follow
 * one shared order that differs from declaration order.
 */
package com.dallavan.appoint.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dallavan.appoint.R;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;

import java.util.List;

/**
 * 描述：预约挂号信息
 */
public class AppointRecordVo implements Parcelable {
    /**
     * Declared first but written and read last in the Parcel methods.
     */
    public String departmentSecCode;
    public String hospitalName; //医院名称
    public String hospitalCode; //医院编号
    public String departmentCode; //科室编码
    public String departmentName; //科室名称
    public String doctorCode; //医生编号
    public String doctorName; //医生名称
    public String scheduleDate; //排班日
    public String beginTime; //开始时间
    public String endTime; //结束时间
    public String hisOrderNumber; //预约编号
    public int orderStatus; //订单状态  1.待就诊,2.取消,3.爽约,4.已取号
    public int payStatus; //缴费状态 1.已缴费,2.未缴费
    public String commitTime; //预约提交时间
    public String doctorLevel;//医生级别
    public String currentDate;
    public String outOrderNumber;
    public String invoiceNumber;
    public String patientName; //预约人的名称
    public String regFee;// 花费
    public String agtOrderNumber;
    public String endPayTime; //缴费结束时间
    public String serialNumber;
    public String voucher;
    public String patientMedicalCardNumber;
    public int patientMedicalCardType;
    /**
     * Both time values are longs and use writeLong and readLong.
     */
    public long remainingPaymentTime;
    public long localCurrentTime;
    public String visitAddress;
    public int isEvaluable; //是否可评价
    /**
     * Written with writeStringList and rebuilt with createStringArrayList, so after unparceling it
     * is an ArrayList, or null if null was written.
     */
    public List<String> picList;

    public String getNameCardStr() {
        // TextUtils.isEmpty treats null and "" alike, so both give the bare name. A name "A" with
        // card "123" gives "A(123)".
        if (TextUtils.isEmpty(patientMedicalCardNumber)) {
            return patientName;
        } else {
            return patientName + "(" + patientMedicalCardNumber + ")";
        }
    }

    //获取开始时间str
    public String getBeginTime() {
        // Reformats a "yyyy-MM-dd HH:mm:ss" value to "HH:mm". For example, a time part of 08:30:00
        // yields "08:30".
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    //获取结束时间str
    public String getEndTime() {
        return DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    //获取诊断时间str
    public String getDiagnoseTime() {
        // Takes the first 10 characters as the yyyy-MM-dd part, adds two spaces, then the HH:mm
        // start time. Shorter or empty values give "" instead of throwing in substring.
        if (!TextUtils.isEmpty(scheduleDate) && scheduleDate.length() >= 10) {
            return scheduleDate.substring(0, 10) + "  " + getBeginTime();
        }
        return "";
    }

    //获取支付状态
    public String getPayStatusStr(Context context) {
        // Code 2 means unpaid and 1 means paid. Any other value, including the default 0, falls
        // through to the payment-timeout text.
        if (payStatus == 2) {
            return ResUtil.getStr(R.string.common_un_pay);
        } else if (payStatus == 1) {
            return ResUtil.getStr(R.string.common_payed);
        } else {
            return ResUtil.getStr(R.string.common_pay_timeout);
        }
    }

    //获取支付状态颜色
    public int getPayStatusColor(boolean isCloud, Context context) {
        // Deep orange only when the record is unpaid and isCloud is true. Paid, timed-out and
        // non-cloud cases all use the tip color.
        if (payStatus == 2 && isCloud) {
            return ContextCompat.getColor(context, R.color.deep_orange);
        } else {
            return ContextCompat.getColor(context, R.color.text_tips);
        }
    }

    //获取挂号状态
    public String getOrderStatusStr() {
        // Returns null for any code outside 1–4, so callers that set text from this must handle
        // null.
        switch (orderStatus) {
            case 1:
                return "待就诊";
            case 2:
                return "取消";
            case 3:
                return "爽约";
            case 4:
                return "已取号";
        }
        return null;
    }

    //判断是否为待就诊
    public boolean isToDiagnose() {
        return orderStatus == 1;
    }

    //判断是否已经取消
    public boolean isCanceled() {
        return orderStatus == 2;
    }

    //判断是否为待缴费
    public boolean isUnPay() {
        return payStatus == 2;
    }

    //判断是否显示再次预约
    public boolean showAppointAgain() {
        // Any status other than awaiting visit, including unknown codes, shows the re-book action.
        return orderStatus != 1;
    }

    //判断是否显示挂号单
    public boolean showGuaHaoDan() {
        // Paid and not cancelled. For example, payStatus 1 with orderStatus 3 still shows the
        // registration slip.
        return payStatus == 1 && orderStatus != 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly. departmentSecCode goes at the end
        // even though it is declared first.
        dest.writeString(this.hospitalName);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.hisOrderNumber);
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.payStatus);
        dest.writeString(this.commitTime);
        dest.writeString(this.doctorLevel);
        dest.writeString(this.currentDate);
        dest.writeString(this.outOrderNumber);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.patientName);
        dest.writeString(this.regFee);
        dest.writeString(this.agtOrderNumber);
        dest.writeString(this.endPayTime);
        dest.writeString(this.serialNumber);
        dest.writeString(this.voucher);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeInt(this.patientMedicalCardType);
        dest.writeLong(this.remainingPaymentTime);
        dest.writeLong(this.localCurrentTime);
        dest.writeString(this.visitAddress);
        dest.writeInt(this.isEvaluable);
        dest.writeStringList(this.picList);
        dest.writeString(this.departmentSecCode);
    }

    public AppointRecordVo() {
    }

    /**
     * Reads mirror writeToParcel field by field. Ints, longs, the string list and the final
     * departmentSecCode must stay at the same positions.
     */
    protected AppointRecordVo(Parcel in) {
        this.hospitalName = in.readString();
        this.hospitalCode = in.readString();
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.scheduleDate = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.hisOrderNumber = in.readString();
        this.orderStatus = in.readInt();
        this.payStatus = in.readInt();
        this.commitTime = in.readString();
        this.doctorLevel = in.readString();
        this.currentDate = in.readString();
        this.outOrderNumber = in.readString();
        this.invoiceNumber = in.readString();
        this.patientName = in.readString();
        this.regFee = in.readString();
        this.agtOrderNumber = in.readString();
        this.endPayTime = in.readString();
        this.serialNumber = in.readString();
        this.voucher = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardType = in.readInt();
        this.remainingPaymentTime = in.readLong();
        this.localCurrentTime = in.readLong();
        this.visitAddress = in.readString();
        this.isEvaluable = in.readInt();
        this.picList = in.createStringArrayList();
        this.departmentSecCode = in.readString();
    }

    public static final Creator<AppointRecordVo> CREATOR = new Creator<AppointRecordVo>() {
        @Override
        public AppointRecordVo createFromParcel(Parcel source) {
            return new AppointRecordVo(source);
        }

        @Override
        public AppointRecordVo[] newArray(int size) {
            return new AppointRecordVo[size];
        }
    };
}
