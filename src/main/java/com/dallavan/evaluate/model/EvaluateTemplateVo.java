/*
 * Describes which parts of the evaluation service are switched on and which labels and score items
 * the form offers; the template helper parses it from JSON and checks turnOnEvaluateService before
 * passing it on.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EvaluateTemplateVo implements Parcelable {
    /**
     * Each is-flag is an int where only 1 means on; the methods below turn them into booleans.
     */
    public int isContentService;
    public int isLabelService;
    public int isScoreService;
    public int isService;
    public List<EvaluateLabVo> labelList;//模板标签
    public List<EvaluateScoreVo> scoreList;//模板评分

    /**
     * Master switch: when it is false, the helper shows a toast instead of opening the edit page.
     */
    public boolean turnOnEvaluateService(){
        return isService == 1;
    }

    public boolean openContentService(){
        return isContentService == 1;
    }

    public boolean openLabelService(){
        return isLabelService == 1;
    }
    public boolean openScoreService(){
        return isScoreService == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four flags are written before the two lists and read back in the same order; Parcel
        // data is positional, so a mismatch would shift every later value.
        dest.writeInt(this.isContentService);
        dest.writeInt(this.isLabelService);
        dest.writeInt(this.isScoreService);
        dest.writeInt(this.isService);
        dest.writeTypedList(this.labelList);
        dest.writeTypedList(this.scoreList);
    }

    public EvaluateTemplateVo() {
    }

    protected EvaluateTemplateVo(Parcel in) {
        this.isContentService = in.readInt();
        this.isLabelService = in.readInt();
        this.isScoreService = in.readInt();
        this.isService = in.readInt();
        this.labelList = in.createTypedArrayList(EvaluateLabVo.CREATOR);
        this.scoreList = in.createTypedArrayList(EvaluateScoreVo.CREATOR);
    }

    public static final Creator<EvaluateTemplateVo> CREATOR = new Creator<EvaluateTemplateVo>() {
        @Override
        public EvaluateTemplateVo createFromParcel(Parcel source) {
            return new EvaluateTemplateVo(source);
        }

        @Override
        public EvaluateTemplateVo[] newArray(int size) {
            return new EvaluateTemplateVo[size];
        }
    };
}
