/*
 * Collects the request body fields for a payment call, with busType picking one of the business
 * kinds documented on that field. Most fields are plain strings, and comma-separated lists travel
 * as a single string. identificationNumbers is the only real list. The class is Parcelable, and
 * its Parcel order differs from the field declaration order, so writeToParcel and the Parcel
 * constructor must be kept in step with each other, not with the field list.
 */
package com.dallavan.basepay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @desc 封装支付宝下预交金支付或缴费支付传递到服务器的body参数
 */

public class PayBodyVo implements Parcelable {
  /**
   * 住院号码
   */
  public String hospitalizationNumber;
  /**
   * 住院id
   */
  public String zyhm;
  /**
   * 身份证号
   */
  public String sfzh;
  /**
   * 业务类型
   * 1：预交金充值
   * 2：预算单结算
   * 3：门诊查询
   * 4：门诊挂号
   * 5：检查检验
   * 6：住院单
   * 7：对线下缴费的账单，线上进行支付宝-缴费应用进行补充支付
   * 8：门诊成本单
   * 9：处方单
   * 10：缴费类应用复查（对于未支付完成的单据进行再次确认）
   */
  public int busType;
  /**
   * 住院记录号
   */
  public String inHospitalRecordNumber;
  /**
   * 门诊类型
   */
  public String outpatientType;
  /**
   * 查询单号，以,分隔
   */
  public String hisOrderNumber;
  /**
   * 发票单号
   * 存在多个时以英文逗号分隔
   */
  public String invoiceNumber;
  /**
   * 单个费用号码
   */
  public List<String> identificationNumbers;
  /**
   * 预算号
   */
  public String paymentBudgetNumber;
  public int consultId;
  /**
   * 短信验证码
   */
  public String SMSCode;
  public String copyApplyRecordId;
  /**
   * 费用类型
   * 0-医药费用 1-诊疗费用
   */
  public String feeRecords;
  /**
   * 机构代码
   */
  public String hospitalCode;
  /**
   * 患者身份证件类别代码
   */
  public String patientIdentityCardType;
  /**
   * 患者身份证件号码
   */
  public String patientIdentityCardNumber;
  public String insuranceTradeNo;
  /**
   * 患者编号
   */
  public String patientCode;

  public PayBodyVo() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them: busType first, then patientCode,
   * and so on down to insuranceTradeNo. Reordering only one side would shift every later value
   * into the wrong field, or read a string where an int was written.
   */
  protected PayBodyVo(Parcel in) {
    busType = in.readInt();
    patientCode = in.readString();
    inHospitalRecordNumber = in.readString();
    outpatientType = in.readString();
    hisOrderNumber = in.readString();
    invoiceNumber = in.readString();
    // Pairs with writeStringList on the write side. A null list is written as a null marker and
    // comes back as null, not as an empty list.
    identificationNumbers = in.createStringArrayList();
    paymentBudgetNumber = in.readString();
    // consultId is an int sitting between two strings. If it was never set, it travels as Java's
    // default of 0.
    consultId = in.readInt();
    copyApplyRecordId = in.readString();
    hospitalizationNumber = in.readString();
    feeRecords = in.readString();
    hospitalCode = in.readString();
    patientIdentityCardType = in.readString();
    patientIdentityCardNumber = in.readString();
    zyhm = in.readString();
    sfzh = in.readString();
    SMSCode = in.readString();
    insuranceTradeNo = in.readString();
  }

  /**
   * Used by the framework to rebuild a PayBodyVo from a Parcel. newArray only allocates null
   * slots.
   */
  public static final Creator<PayBodyVo> CREATOR = new Creator<PayBodyVo>() {
    @Override
    public PayBodyVo createFromParcel(Parcel in) {
      return new PayBodyVo(in);
    }

    @Override
    public PayBodyVo[] newArray(int size) {
      return new PayBodyVo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // busType is written first. Any added field must be appended here and in the Parcel
    // constructor at the same position.
    dest.writeInt(this.busType);
    dest.writeString(this.patientCode);
    dest.writeString(this.inHospitalRecordNumber);
    dest.writeString(this.outpatientType);
    dest.writeString(this.hisOrderNumber);
    dest.writeString(this.invoiceNumber);
    dest.writeStringList(this.identificationNumbers);
    dest.writeString(this.paymentBudgetNumber);
    dest.writeInt(this.consultId);
    dest.writeString(this.copyApplyRecordId);
    dest.writeString(this.hospitalizationNumber);
    dest.writeString(this.feeRecords);
    dest.writeString(this.hospitalCode);
    dest.writeString(this.patientIdentityCardType);
    dest.writeString(this.patientIdentityCardNumber);
    dest.writeString(this.zyhm);
    dest.writeString(this.sfzh);
    dest.writeString(this.SMSCode);
    dest.writeString(this.insuranceTradeNo);
  }
}
