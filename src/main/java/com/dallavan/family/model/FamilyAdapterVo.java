/*
 * Serves as one adapter row: either a resident header holding a FamilyVo or a card row holding a
 * HisCardVo, told apart by isParent.
 */
package com.dallavan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;

/**
 * 适配器数据：居民数据和下属多诊疗卡
 */
public class FamilyAdapterVo implements Parcelable {
    public FamilyVo paerntVo;//代表父布局中的数据
    /**
     * The card shown in a child row under its resident.
     */
    public HisCardVo childVo;
    public boolean isParent;//标记是否显示居民父布局

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each object is stored with its class name, so the reader must pass a class loader that
        // can find that class.
        dest.writeParcelable(this.paerntVo, flags);
        dest.writeParcelable(this.childVo, flags);
        // Stored as one byte, 1 for true and 0 for false; reading treats any nonzero byte as true.
        dest.writeByte(this.isParent ? (byte) 1 : (byte) 0);
    }

    public FamilyAdapterVo() {
    }

    protected FamilyAdapterVo(Parcel in) {
        this.paerntVo = in.readParcelable(FamilyVo.class.getClassLoader());
        this.childVo = in.readParcelable(HisCardVo.class.getClassLoader());
        this.isParent = in.readByte() != 0;
    }

    public static final Creator<FamilyAdapterVo> CREATOR = new Creator<FamilyAdapterVo>() {
        @Override
        public FamilyAdapterVo createFromParcel(Parcel source) {
            return new FamilyAdapterVo(source);
        }

        @Override
        public FamilyAdapterVo[] newArray(int size) {
            return new FamilyAdapterVo[size];
        }
    };
}
