/*
 * Represents one registration order as a Parcelable, and SignDialog displays it. showSignBtn and
 * showQueueBtn pick button visibility from the global OA_pay_type entry in
 * BaseVariable.keyConfigMap, combined with orderStatus and payStatus. The display helpers shorten
 * the patient name, attach the card number, and build the visit time text. writeToParcel and the
 * Parcel constructor share one fixed field order.
 */
package com.dallavan.sign.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.model.SystemConfigVo;

public class SignVo implements Parcelable {

    // 科室code
    public String departmentCode;
    // 科室名称
    public String departmentName;
    // 医生code
    public String doctorCode;
    // 医生名称
    public String doctorName;
    // 排班日期
    public String scheduleDate;
    // 开始时间
    public String beginTime;
    // 结束时间
    public String endTime;
    // 订单编码
    public String hisOrderNumber;
    // 签到状态
    public int orderStatus;
    // 支付状态：1已支付，2未支付，3已挂账
    public int payStatus;
    // 提交订单时间
    public String commitTime;
    // 院区code
    public String hospitalCode;
    // 院区名称
    public String hospitalName;
    // 医生级别
    public String doctorLevel;
    //商户挂号订单号
    public String outOrderNumber;
    // 就诊人名称
    public String patientName;
    // 就诊人code
    public String patientCode;
    // 挂号费
    public String regFee;
    // 用户可用余额
    public String accountBalance;
    // 就诊卡号
    public String patientMedicalCardNumber;
    // 就诊卡类型
    public String patientMedicalCardType;
    // 就诊人手机号
    public String mobile;

    /**
     * 是否展示签到按钮，取决于 OA_pay_type 配置
     */
    public boolean showSignBtn() {
        // OA_pay_type must be present in keyConfigMap with a non-null parameterValue before this
        // is called, since both are used without checks.
        SystemConfigVo systemConfigVo = BaseVariable.keyConfigMap.get("OA_pay_type");
        // For "1" or "3", signing needs orderStatus 1. For "2", it needs payStatus 2 whatever
        // orderStatus is. Any other config value hides the button.
        switch (systemConfigVo.parameterValue) {
            case "1":
                return orderStatus == 1;
            case "2":
                return isUnPay();
            case "3":
                return orderStatus == 1;
        }
        return false;
    }

    /**
     * 是否展示查看排队按钮，取决于 OA_pay_type 配置
     */
    public boolean showQueueBtn() {
        SystemConfigVo systemConfigVo = BaseVariable.keyConfigMap.get("OA_pay_type");
        // For "1", both paid and orderStatus 4 are needed. For "2", paid alone is enough. For "3",
        // orderStatus 4 alone is enough, so payStatus 2 with orderStatus 4 still returns true.
        switch (systemConfigVo.parameterValue) {
            case "1":
                return isPayed() && orderStatus == 4;
            case "2":
                return isPayed();
            case "3":
                return orderStatus == 4;
        }
        return false;
    }

    public String getPatientName() {
        // Null or empty gives "". A name of up to 5 characters is returned whole. A 6-character
        // name becomes its first 4 characters plus "...", so the result is at most 7 characters.
        if (TextUtils.isEmpty(patientName)) {
            return "";
        }
        if (patientName.length() > 5) {
            return patientName.substring(0, 4) + "...";
        }
        return patientName;
    }

    public String getNameCardStr() {
        // An empty card number appends the no-card marker in parentheses; otherwise the card
        // number itself is shown in parentheses after the shortened name.
        if (TextUtils.isEmpty(patientMedicalCardNumber)) {
            return getPatientName() + "(未办卡)";
        } else {
            return getPatientName() + "(" + patientMedicalCardNumber + ")";
        }
    }

    public String getPayStatusStr() {
        // Maps 1 to 3 to the labels listed on the field; any other value, including the default 0,
        // gives "".
        switch (payStatus) {
            case 1:
                return "已支付";
            case 2:
                return "未支付";
            case 3:
                return "已挂账";
        }
        return "";
    }

    public boolean isUnPay() {
        return payStatus == 2;
    }

    public boolean isPayed() {
        return payStatus == 1;
    }

    public String getDiagnoseTime() {
        // Takes the first 10 characters of scheduleDate, so it must hold at least that many. It
        // then adds two spaces and the HH:mm-HH:mm span: begin 14:00:00 and end 14:30:00 give
        // "<date>  14:00-14:30".
        return scheduleDate.substring(0, 10) + "  " + DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                + "-" + DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getDiagnoseAddress() {
        // Only the campus name is used; no department location is added.
        return hospitalName;
    }

    /**
     * Leaves strings null and both status ints at 0, which makes getPayStatusStr return "".
     */
    public SignVo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // orderStatus and payStatus go through writeInt because they are primitives. Every field
        // must stay in the same position here and in SignVo(Parcel), or later reads pick up the
        // wrong values.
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
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.doctorLevel);
        dest.writeString(this.outOrderNumber);
        dest.writeString(this.patientName);
        dest.writeString(this.patientCode);
        dest.writeString(this.regFee);
        dest.writeString(this.accountBalance);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.mobile);
    }

    protected SignVo(Parcel in) {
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
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.doctorLevel = in.readString();
        this.outOrderNumber = in.readString();
        this.patientName = in.readString();
        this.patientCode = in.readString();
        this.regFee = in.readString();
        this.accountBalance = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardType = in.readString();
        this.mobile = in.readString();
    }

    /**
     * Parcel readers call createFromParcel to rebuild a SignVo through the protected constructor.
     */
    public static final Parcelable.Creator<SignVo> CREATOR = new Parcelable.Creator<SignVo>() {
        @Override
        public SignVo createFromParcel(Parcel source) {
            return new SignVo(source);
        }

        @Override
        public SignVo[] newArray(int size) {
            return new SignVo[size];
        }
    };
}
