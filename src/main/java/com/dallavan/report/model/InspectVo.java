/*
 * Holds one lab inspection report: status, requesting and executing departments, doctor, the
 * reporter and auditor, times and the issuing organization, plus the list of result lines. All of
 * it goes through an Android Parcel in a fixed order, with the nested InspectContentVo list
 * rebuilt through that class's CREATOR. getInspectDate returns the inspection time as a date only.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

import java.util.List;

public class InspectVo implements Parcelable {
    public String inspectId;//检验活检ID
    public String inspectName;//检验名称
    public int inspectStatus;//检验状态(lis)1申请、2执行、3出报告、4审核
    public String departmentName;//申请科室
    public String departmentId;//申请科室id
    public String doctorId;//申请医生id
    public String doctorName;//申请医生姓名
    public String auditor;//审核者
    public String reporter;//报告者
    public String patientName;//姓名
    public String inspectTime;//检验时间
    public String executeDepartmentId;//执行科室id
    public String executeDepartmentName;//执行科室名称
    public String examTime;//检查结果时间
    public String reportTime;//报道时间
    public String organizationName;//出具报告共用机构
    public List<InspectContentVo> inspectionItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inspectId);
        dest.writeString(this.inspectName);
        dest.writeInt(this.inspectStatus);
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentId);
        dest.writeString(this.doctorId);
        dest.writeString(this.doctorName);
        dest.writeString(this.auditor);
        dest.writeString(this.reporter);
        dest.writeString(this.patientName);
        dest.writeString(this.inspectTime);
        dest.writeString(this.executeDepartmentId);
        dest.writeString(this.executeDepartmentName);
        dest.writeString(this.examTime);
        dest.writeString(this.reportTime);
        dest.writeString(this.organizationName);
        // The list goes last; a null list is written as a marker and read back as null by
        // createTypedArrayList.
        dest.writeTypedList(this.inspectionItems);
    }

    public InspectVo() {
    }

    protected InspectVo(Parcel in) {
        this.inspectId = in.readString();
        this.inspectName = in.readString();
        this.inspectStatus = in.readInt();
        this.departmentName = in.readString();
        this.departmentId = in.readString();
        this.doctorId = in.readString();
        this.doctorName = in.readString();
        this.auditor = in.readString();
        this.reporter = in.readString();
        this.patientName = in.readString();
        this.inspectTime = in.readString();
        this.executeDepartmentId = in.readString();
        this.executeDepartmentName = in.readString();
        this.examTime = in.readString();
        this.reportTime = in.readString();
        this.organizationName = in.readString();
        this.inspectionItems = in.createTypedArrayList(InspectContentVo.CREATOR);
    }

    public static final Creator<InspectVo> CREATOR = new Creator<InspectVo>() {
        @Override
        public InspectVo createFromParcel(Parcel in) {
            return new InspectVo(in);
        }

        @Override
        public InspectVo[] newArray(int size) {
            return new InspectVo[size];
        }
    };

    /**
     * Reduces inspectTime from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"; it reads the field directly,
     * whereas CheckVo.getCheckDate takes its input as a parameter.
     */
    public String getInspectDate() {
        return DateUtil.formatDateStr(inspectTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    }
}
