/*
 * Holds one row of the outpatient cost list: hospital, amount, date, invoice number and status,
 * and patient code. The list screen reads it through getDate, getInvoiceStatusStr and costAmount.
 * It passes the row to the detail screen as a Parcelable whose eight string fields are written and
 * read in one fixed order.
 */
package com.dallavan.mzfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

public class MzfyVo implements Parcelable {
    public String hospitalCode;  //医院标识
    public String hospitalName;  //医院名称
    /**
     * Kept as text, and the list screen parses it with Double.parseDouble before display.
     */
    public String costAmount; //费用金额
    public String costDate;  //费用产生时间
    public String invoiceNumber;   //发票编号
    public String invoiceStatus;   //状态  1：未打印 2：已打印  3：已作废
    public String patientCode;   //患者标识
    public String remark;       //备注

    /**
     * Same mapping as MzfyDetailVo: "1", "2" and "3" map to their labels, other codes give an
     * empty string, and a null status throws.
     */
    public String getInvoiceStatusStr() {
        String str = "";
        switch (invoiceStatus) {
            case "1":
                str = "未打印";
                break;
            case "2":
                str = "已打印";
                break;
            case "3":
                str = "已作废";
                break;
        }
        return str;
    }

    public String getDate() {
        // Reformats costDate from the "yyyy-MM-dd HH:mm:ss" pattern to "yyyy-MM-dd", dropping the
        // time of day. What a string that does not match yields is up to DateUtil.
        return DateUtil.formatDateStr(costDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    }

    public MzfyVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.costAmount);
        dest.writeString(this.costDate);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.invoiceStatus);
        dest.writeString(this.patientCode);
        dest.writeString(this.remark);
    }

    protected MzfyVo(Parcel in) {
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.costAmount = in.readString();
        this.costDate = in.readString();
        this.invoiceNumber = in.readString();
        this.invoiceStatus = in.readString();
        this.patientCode = in.readString();
        this.remark = in.readString();
    }

    public static final Creator<MzfyVo> CREATOR = new Creator<MzfyVo>() {
        @Override
        public MzfyVo createFromParcel(Parcel source) {
            return new MzfyVo(source);
        }

        @Override
        public MzfyVo[] newArray(int size) {
            return new MzfyVo[size];
        }
    };
}
