/*
 * Holds one dictionary code entry as public fields: title, GB code, full separated code, leaf
 * flag, pinyin memo and parent id. It implements Parcelable so an entry can be passed between
 * Android components. The parcel constructor and writeToParcel must handle the fields in the same
 * order, because parcel data carries no field names.
 */
package com.dallavan.common.model.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

public class DictionaryChildVo implements Parcelable {
    //父级编码
    public int PID;
    //代码名称
    public String TITLE;
    //代码GB码
    public String GBCODE;
    //项目类型:0子项目，1成员项目
    public int SORT;
    //带分割的完整编码
    public String IDX;
    //代码分类 0 分类 1 节点
    public int isLeaf;
    //拼音码
    public String MEMO;
    public String CID;

    public DictionaryChildVo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: GBCODE, SORT, isLeaf, MEMO, TITLE, IDX,
     * PID, CID. Adding or reordering a field means changing both methods together.
     */
    protected DictionaryChildVo(Parcel in) {
        GBCODE = in.readString();
        SORT = in.readInt();
        isLeaf = in.readInt();
        MEMO = in.readString();
        TITLE = in.readString();
        IDX = in.readString();
        PID = in.readInt();
        CID = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and typed arrays when a parcel is
     * unmarshalled, so it has to stay a public static field named CREATOR.
     */
    public static final Creator<DictionaryChildVo> CREATOR = new Creator<DictionaryChildVo>() {
        @Override
        public DictionaryChildVo createFromParcel(Parcel in) {
            return new DictionaryChildVo(in);
        }

        @Override
        public DictionaryChildVo[] newArray(int size) {
            return new DictionaryChildVo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GBCODE);
        dest.writeInt(SORT);
        dest.writeInt(isLeaf);
        dest.writeString(MEMO);
        dest.writeString(TITLE);
        dest.writeString(IDX);
        dest.writeInt(PID);
        dest.writeString(CID);
    }
}
