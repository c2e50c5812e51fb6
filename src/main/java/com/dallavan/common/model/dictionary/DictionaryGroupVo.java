/*
 * Holds a dictionary category entry with the same code fields as DictionaryChildVo, minus SORT,
 * plus a list of child entries. It implements Parcelable with a constructor and writeToParcel that
 * must agree on field order.
 */
package com.dallavan.common.model.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DictionaryGroupVo implements Parcelable {
    //父级编码
    public int PID;
    //代码名称
    public String TITLE;
    //代码GB码
    public String GBCODE;
    //带分割的完整编码
    public String IDX;
    //代码分类 0 分类 1 节点
    public int isLeaf;
    //拼音码
    public String MEMO;

    public String CID;
    public List<DictionaryChildVo> child;

    public DictionaryGroupVo() {
    }

    /**
     * Reads GBCODE, isLeaf, MEMO, TITLE, IDX, PID, CID in this order, mirroring writeToParcel. A
     * mismatch would shift every later value into the wrong field.
     */
    protected DictionaryGroupVo(Parcel in) {
        GBCODE = in.readString();
        isLeaf = in.readInt();
        MEMO = in.readString();
        TITLE = in.readString();
        IDX = in.readString();
        PID = in.readInt();
        CID = in.readString();
    }

    public static final Creator<DictionaryGroupVo> CREATOR = new Creator<DictionaryGroupVo>() {
        @Override
        public DictionaryGroupVo createFromParcel(Parcel in) {
            return new DictionaryGroupVo(in);
        }

        @Override
        public DictionaryGroupVo[] newArray(int size) {
            return new DictionaryGroupVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven values in the order the parcel constructor reads them back. isLeaf and PID go
     * as ints and the rest as strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GBCODE);
        dest.writeInt(isLeaf);
        dest.writeString(MEMO);
        dest.writeString(TITLE);
        dest.writeString(IDX);
        dest.writeInt(PID);
        dest.writeString(CID);
    }
}
