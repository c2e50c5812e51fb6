/*
 * Holds one check report: request, execution and reporting details as strings, plus a list of
 * content items, all serialized through an Android Parcel. writeToParcel and the Parcel
 * constructor share a fixed field order, and the nested CheckContentVo list is read back through
 * that class's CREATOR. getCheckDate reformats a time string for display.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

import java.util.List;

public class CheckVo implements Parcelable {
    public String checkId;//检查项目ID
    public String checkName;//检查项目名称
    public String checkTime;//被检时间
    public String reportTime;//报告时间
    public String examTime;//检查时间
    public String departmentCode;//申请科室编码
    public String departmentName;//申请科室名称
    public String doctorCode;//申请医生编码
    public String doctorName;//申请医生姓名
    public String executeDepartmentCode;//执行科室编码
    public String executeDepartmentName;//执行科室名称
    public String reporter;//报告者
    public String auditor;//审核者
    public String checkPart;//受检部位
    public String patientName;//患者姓名
    public String checkMethod;//检查方式
    public String advice;
    public List<CheckContentVo> reportContents;

    /**
     * Reformats a time string given by the caller, such as one of this object's time fields, from
     * "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm", dropping the seconds; parsing and failure
     * handling are left to DateUtil.formatDateStr.
     */
    public String getCheckDate(String originalDateStr) {
        return DateUtil.formatDateStr(originalDateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkId);
        dest.writeString(this.checkName);
        dest.writeString(this.checkTime);
        dest.writeString(this.reportTime);
        dest.writeString(this.examTime);
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.executeDepartmentCode);
        dest.writeString(this.executeDepartmentName);
        dest.writeString(this.reporter);
        dest.writeString(this.auditor);
        dest.writeString(this.checkPart);
        dest.writeString(this.patientName);
        dest.writeString(this.checkMethod);
        dest.writeString(this.advice);
        // writeTypedList records a null list as a marker that createTypedArrayList turns back into
        // null, so an absent list survives the round trip.
        dest.writeTypedList(this.reportContents);
    }

    public CheckVo() {
    }

    protected CheckVo(Parcel in) {
        this.checkId = in.readString();
        this.checkName = in.readString();
        this.checkTime = in.readString();
        this.reportTime = in.readString();
        this.examTime = in.readString();
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.executeDepartmentCode = in.readString();
        this.executeDepartmentName = in.readString();
        this.reporter = in.readString();
        this.auditor = in.readString();
        this.checkPart = in.readString();
        this.patientName = in.readString();
        this.checkMethod = in.readString();
        this.advice = in.readString();
        // Rebuilds each content item through CheckContentVo.CREATOR; this must stay the last read,
        // matching the last write.
        this.reportContents = in.createTypedArrayList(CheckContentVo.CREATOR);
    }

    public static final Creator<CheckVo> CREATOR = new Creator<CheckVo>() {
        @Override
        public CheckVo createFromParcel(Parcel in) {
            return new CheckVo(in);
        }

        @Override
        public CheckVo[] newArray(int size) {
            return new CheckVo[size];
        }
    };
}
