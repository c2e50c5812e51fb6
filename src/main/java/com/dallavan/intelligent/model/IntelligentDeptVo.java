/*
 * Carries a department's name and code, its hospital's name and code and an outpatient type as
 * five public strings, and implements Parcelable so Android can pass the record between
 * components.
 */
package com.dallavan.intelligent.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntelligentDeptVo implements Parcelable {
    public String departmentName;//科室名称
    public String departmentCode;//科室编码
    public String hospitalCode;//医院编码
    public String hospitalName;//医院名称
    public String outpatientTpye;//门诊类型

    /**
     * Android calls this to rebuild instances from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<IntelligentDeptVo> CREATOR = new Creator<IntelligentDeptVo>() {
        @Override
        public IntelligentDeptVo createFromParcel(Parcel source) {
            return new IntelligentDeptVo( source );
        }

        @Override
        public IntelligentDeptVo[] newArray(int size) {
            return new IntelligentDeptVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, because the
        // strings carry no keys and a mismatch would silently swap fields.
        dest.writeString( this.departmentName );
        dest.writeString( this.departmentCode );
        dest.writeString( this.hospitalCode );
        dest.writeString( this.hospitalName );
        dest.writeString( this.outpatientTpye );
    }

    /**
     * Leaves all five fields null; writeString and readString carry null strings through a Parcel
     * as null.
     */
    public IntelligentDeptVo() {
    }

    protected IntelligentDeptVo(Parcel in) {
        this.departmentName = in.readString();
        this.departmentCode = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.outpatientTpye = in.readString();
    }
}
