/*
 * Parcelable holder for a disease description with three strings and a list of image URLs, read by
 * DiseaseDescribePW to fill its popup. The fields are written and read in the same fixed order.
 */
package com.dallavan.archives.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 病情描述
 */
public class DiseaseDescribeVo implements Parcelable {
    public String diseaseName;
    public String diseaseDescribe;
    public String commitDate;
    public List<String> urlArr;   //图片url

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.diseaseName);
        dest.writeString(this.diseaseDescribe);
        dest.writeString(this.commitDate);
        // A null list is written as a length of -1, and createStringArrayList turns that back into
        // null rather than an empty list.
        dest.writeStringList(this.urlArr);
    }

    public DiseaseDescribeVo() {
    }

    protected DiseaseDescribeVo(Parcel in) {
        this.diseaseName = in.readString();
        this.diseaseDescribe = in.readString();
        this.commitDate = in.readString();
        // Must stay last to match writeToParcel's order.
        this.urlArr = in.createStringArrayList();
    }

    public static final Parcelable.Creator<DiseaseDescribeVo> CREATOR = new Parcelable.Creator<DiseaseDescribeVo>() {
        @Override
        public DiseaseDescribeVo createFromParcel(Parcel source) {
            return new DiseaseDescribeVo(source);
        }

        @Override
        public DiseaseDescribeVo[] newArray(int size) {
            return new DiseaseDescribeVo[size];
        }
    };
}
