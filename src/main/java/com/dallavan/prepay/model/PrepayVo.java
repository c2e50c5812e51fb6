/*
 * Holds one prepayment account record and lets it travel between Android components as a
 * Parcelable. writeToParcel flattens every public field, the Parcel constructor rebuilds them, and
 * CREATOR is the entry point the framework calls to do so. The two methods form a pair that must
 * handle fields in exactly the same order, so any added or moved field has to change both.
 */
package com.dallavan.prepay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrepayVo implements Parcelable {

    public String inHospitalRecordNumber;//"住院流水号"
    public String inHospitalRecordCode;//"住院流水号"
    /**
     * payedAmount and surplusAmount are the only double fields; every other value, including
     * prepayAmount and the other sums below, is a String.
     */
    public double payedAmount;//"预交金额"
    public double surplusAmount;//"余额"
    public String patientName;//"病人信息"

    public String prepayAmount;//"预交金额"


    public String hospitalCode;//"院区代码"
    public String hospitalName;//"院区名称"
    public String zyhm; //住院号码
    public String brxm;//病人姓名
    public String brxb;//病人性别
    public String sfzh;//身份证号
    public String ryrq;//入院日期
    public String deptName;//科室
    public String ch;//床号
    public String zhye;//账户余额
    public String payQuota;//充值限额
    public String fyze;//费用总额
    public String jkje;//借款总额
    public String ybzfje;//医保支付总额

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the whole format: values go out in declaration order, with the two
        // doubles third and fourth, and the Parcel constructor reads them back in the same
        // sequence.
        dest.writeString(this.inHospitalRecordNumber);
        dest.writeString(this.inHospitalRecordCode);
        dest.writeDouble(this.payedAmount);
        dest.writeDouble(this.surplusAmount);
        dest.writeString(this.patientName);
        dest.writeString(this.prepayAmount);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.zyhm);
        dest.writeString(this.brxm);
        dest.writeString(this.brxb);
        dest.writeString(this.sfzh);
        dest.writeString(this.ryrq);
        dest.writeString(this.deptName);
        dest.writeString(this.ch);
        dest.writeString(this.zhye);
        dest.writeString(this.payQuota);
        dest.writeString(this.fyze);
        dest.writeString(this.jkje);
        dest.writeString(this.ybzfje);
    }

    public PrepayVo() {
    }

    /**
     * Reads values back in exactly the write order; a Parcel carries no field names, so swapping
     * two lines would put one string into another field or read a double's bytes as string data.
     */
    protected PrepayVo(Parcel in) {
        this.inHospitalRecordNumber = in.readString();
        this.inHospitalRecordCode = in.readString();
        this.payedAmount = in.readDouble();
        this.surplusAmount = in.readDouble();
        this.patientName = in.readString();
        this.prepayAmount = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.zyhm = in.readString();
        this.brxm = in.readString();
        this.brxb = in.readString();
        this.sfzh = in.readString();
        this.ryrq = in.readString();
        this.deptName = in.readString();
        this.ch = in.readString();
        this.zhye = in.readString();
        this.payQuota = in.readString();
        this.fyze = in.readString();
        this.jkje = in.readString();
        this.ybzfje = in.readString();
    }

    /**
     * Parcel and Intent extras use this to rebuild instances; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<PrepayVo> CREATOR = new Parcelable.Creator<PrepayVo>() {
        @Override
        public PrepayVo createFromParcel(Parcel source) {
            return new PrepayVo(source);
        }

        @Override
        public PrepayVo[] newArray(int size) {
            return new PrepayVo[size];
        }
    };
}
