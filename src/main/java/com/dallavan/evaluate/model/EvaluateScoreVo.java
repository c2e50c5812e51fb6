/*
 * One scoring item, made up of an id, title, score and an int flag, that can be written to and
 * rebuilt from a Parcel.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EvaluateScoreVo implements Parcelable {
    public int id;//评分项目id
    public String title;
    public double score;
    public int isRelationDoc;//是否是个人评价项目

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, title, score, isRelationDoc must match the read order in the Parcel
        // constructor, since Parcel values carry no names.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeDouble(this.score);
        dest.writeInt(this.isRelationDoc);
    }

    public EvaluateScoreVo() {
    }

    protected EvaluateScoreVo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.score = in.readDouble();
        this.isRelationDoc = in.readInt();
    }

    /**
     * This CREATOR is what the detail and template classes pass to createTypedArrayList to rebuild
     * their score lists.
     */
    public static final Creator<EvaluateScoreVo> CREATOR = new Creator<EvaluateScoreVo>() {
        @Override
        public EvaluateScoreVo createFromParcel(Parcel source) {
            return new EvaluateScoreVo(source);
        }

        @Override
        public EvaluateScoreVo[] newArray(int size) {
            return new EvaluateScoreVo[size];
        }
    };
}
