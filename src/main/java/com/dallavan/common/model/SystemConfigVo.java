/*
 * Holds one system configuration entry: a parameter key and value with its unit and remark, tied
 * to a module and a hospital by name and code. All eight fields are strings. They are parcelled in
 * declaration order, and the Parcel constructor reads them back in that same order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统配置 model
 */
public class SystemConfigVo implements Parcelable {
    public String parameterRemake;
    public String moduleName;
    public String hospitalName;
    public String parameterValue;
    public String moduleId;
    public String hospitalCode;
    public String parameterUnit;
    /**
     * The key that identifies the parameter whose text is held in parameterValue.
     */
    public String parameterKey;


    public SystemConfigVo() {
    }

    /**
     * Reads the eight strings in the order writeToParcel writes them; a null written is read back
     * as null.
     */
    protected SystemConfigVo(Parcel in) {
        parameterRemake = in.readString();
        moduleName = in.readString();
        hospitalName = in.readString();
        parameterValue = in.readString();
        moduleId = in.readString();
        hospitalCode = in.readString();
        parameterUnit = in.readString();
        parameterKey = in.readString();
    }

    public static final Creator<SystemConfigVo> CREATOR = new Creator<SystemConfigVo>() {
        @Override
        public SystemConfigVo createFromParcel(Parcel in) {
            return new SystemConfigVo(in);
        }

        @Override
        public SystemConfigVo[] newArray(int size) {
            return new SystemConfigVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parameterRemake);
        dest.writeString(moduleName);
        dest.writeString(hospitalName);
        dest.writeString(parameterValue);
        dest.writeString(moduleId);
        dest.writeString(hospitalCode);
        dest.writeString(parameterUnit);
        dest.writeString(parameterKey);
    }
}
