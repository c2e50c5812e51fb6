/*
 * Holds one named item of a check report with its text content, and moves both through an Android
 * Parcel so a report can be passed between screens.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckContentVo implements Parcelable {
    public String itemName;//项目名称
    public String itemContent;//项目内容
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.itemContent);
    }

    public CheckContentVo() {
    }

    protected CheckContentVo(Parcel in) {
        this.itemName = in.readString();
        this.itemContent = in.readString();
    }

    public static final Creator<CheckContentVo> CREATOR = new Creator<CheckContentVo>() {
        @Override
        public CheckContentVo createFromParcel(Parcel source) {
            return new CheckContentVo(source);
        }

        @Override
        public CheckContentVo[] newArray(int size) {
            return new CheckContentVo[size];
        }
    };
}
