/*
 * A parent department with its code, name, summary and logo URL, plus its child DeptVo list. It is
 * Parcelable so grouped department data can travel between components. The four strings and the
 * list are written and read in the same order.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.model.DeptVo;

import java.util.List;

public class GroupDeptVo implements Parcelable {
    public String parentDepartmentCode;//科室编码
    public String parentDepartmentName;//科室名称
    public String departmentSummary;
    public String logoUrl;
    public List<DeptVo> departmentList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parentDepartmentCode);
        dest.writeString(this.parentDepartmentName);
        dest.writeString(this.departmentSummary);
        dest.writeString(this.logoUrl);
        // writeTypedList writes each element without its class name. Reading therefore needs
        // DeptVo.CREATOR. A null list is written as -1 and comes back as null.
        dest.writeTypedList(this.departmentList);
    }

    public GroupDeptVo() {
    }

    protected GroupDeptVo(Parcel in) {
        this.parentDepartmentCode = in.readString();
        this.parentDepartmentName = in.readString();
        this.departmentSummary = in.readString();
        this.logoUrl = in.readString();
        this.departmentList = in.createTypedArrayList(DeptVo.CREATOR);
    }

    public static final Parcelable.Creator<GroupDeptVo> CREATOR = new Parcelable.Creator<GroupDeptVo>() {
        @Override
        public GroupDeptVo createFromParcel(Parcel source) {
            return new GroupDeptVo(source);
        }

        @Override
        public GroupDeptVo[] newArray(int size) {
            return new GroupDeptVo[size];
        }
    };
}
