/*
 * Holds one family member entry for an account and turns its stored codes into display text,
 * colors and icons. It also scans the attached list of visit cards for entries of type 3. The
 * Parcel constructor and writeToParcel have to move the same fields in the same order, and CREATOR
 * rebuilds objects through that constructor, so the object can travel between Android components
 * as a Parcelable.
 */
package com.dallavan.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.common.R;

import java.util.List;

public class FamilyVo implements Parcelable {
    public int uid;
    public int id;
    public String mobile;
    public String realname;
    public int sexcode;//性别:1-男，2-女
    public long birthdate;
    public String cardtype;
    public String idcard;
    public String relation;//0：本人 1：父母 2：夫妻 3：子女 4：孙(女)或外孙(女) 5：祖父母或外祖父母 6：兄弟姐妹 7：其他

    //存储给后台的患者ID
    public String patientcode;
    public String patientMedicalCardNumber;//患者就诊卡号
    public boolean isLastOne;

    public String address;
    /**
     * Starts as an empty string, so a new object reads as not certified; only the exact value "1"
     * counts as certified.
     */
    public String certificationValidityPeriod = "";//"1"：已认证，其他：未认证

    /**
     * 就诊卡信息
     */
    public List<HisCardVo> hisBusCardList;

    /**
     * Kept alongside the lower-case patientcode, and both are written to the parcel in separate
     * slots, so the two can hold different values.
     */
    @Deprecated
    public String patientCode;

    public FamilyVo() {
    }

    /**
     * 该用户是否认证
     *
     * @return
     */
    public boolean hasCertificated() {
        // The Parcel constructor can set this field to null, because readString returns null when
        // null was written.
        if (certificationValidityPeriod == null)
            return false;
        return certificationValidityPeriod.equals("1") ? true : false;
    }

    public String getCertificateStr() {
        return hasCertificated() ? "认证管理" : "去认证";
    }

    /**
     * Needs a Context to resolve the color resources: main when certified, deep_orange otherwise.
     */
    public int getCertificateColor(Context context) {
        return hasCertificated() ? ContextCompat.getColor(context, R.color.main) : ContextCompat.getColor(context, R.color.deep_orange);
    }

    /**
     * Only code 1 selects the male icon; 2 and any other value, including the default 0, select
     * the female icon.
     */
    public int getHeaderIcon() {
        return sexcode == 1 ? R.drawable.common_male : R.drawable.common_female;
    }

    public String getNameAndCardNumber() {
        // TextUtils.isEmpty treats null and "" alike. For example, a short name "Li" with card
        // number "123" gives "Li(123)", while no card number gives just "Li".
        return TextUtils.isEmpty(patientMedicalCardNumber) ? getName() : getName() + "(" + patientMedicalCardNumber + ")";
    }

    /**
     * A null name gives "". A name longer than six characters is cut to its first four plus "...",
     * so 7 characters show as 4 and the dots, while 5 or 6 characters show in full.
     */
    public String getName() {
        if (realname == null) {
            return "";
        }
        if (realname.length() > 6) {
            return realname.substring(0, 4) + "...";
        }
        return realname;
    }

    public String getSex() {
        // Any code other than 1 or 2 yields a single space, not an empty string.
        return sexcode == 1 ? "男" : sexcode == 2 ? "女" : " ";
    }

    public String getRelation() {
        // A switch on a String needs relation to be non-null. Codes "0" to "7" map to labels and
        // anything else maps to "".
        switch (relation) {
            case "0":
                return "本人";
            case "1":
                return "父母";
            case "2":
                return "夫妻";
            case "3":
                return "子女";
            case "4":
                return "孙(女)或外孙(女)";
            case "5":
                return "祖父母或外祖父母";
            case "6":
                return "兄弟姐妹";
            case "7":
                return "其他";
            default:
                return "";
        }
    }

    public String getCardTypeStr() {
        // Same non-null precondition as getRelation. Codes 4 and 5 have no case, so they fall to
        // "" like any unknown code.
        switch (cardtype) {
            case "1":
                return "居民身份证";
            case "2":
                return "军官证";
            case "3":
                return "出生证明";
            case "6":
                return "港澳居民来往内地通行证";
            case "7":
                return "台湾居民来往内地通行证";
            case "8":
                return "护照";
            default:
                return "";
        }
    }

    public String getCardInfo(HisCardVo item) {
        // Uses only the given card, not this member's fields, and needs a non-null item.
        return item.getCardInfo();
    }

    public String getAge() {
        // Passes the millisecond birthdate to DateUtil.getAge and appends the age unit.
        return DateUtil.getAge(birthdate) + "岁";
    }

    public boolean isLoginUser() {
        // Null-safe: it is true only when relation is exactly "0".
        return relation != null && relation.equals("0") ? true : false;
    }

    public String getBirthday() {
        // Formats birthdate with the DateUtil pattern format1.
        return DateUtil.getDateTime(DateUtil.format1, birthdate);
    }

    /**
     * Reads in the exact order writeToParcel writes, which is not the declaration order:
     * patientcode, certificationValidityPeriod, the card list, then patientMedicalCardNumber. A
     * change on one side must be mirrored on the other, or every later field reads the wrong slot.
     */
    protected FamilyVo(Parcel in) {
        uid = in.readInt();
        id = in.readInt();
        mobile = in.readString();
        realname = in.readString();
        sexcode = in.readInt();
        birthdate = in.readLong();
        cardtype = in.readString();
        idcard = in.readString();
        relation = in.readString();
        patientcode = in.readString();
        certificationValidityPeriod = in.readString();
        // Pairs with writeTypedList and builds each element through HisCardVo.CREATOR.
        hisBusCardList = in.createTypedArrayList(HisCardVo.CREATOR);
        patientMedicalCardNumber = in.readString();
        patientCode = in.readString();
        isLastOne = in.readByte() != 0;
        address = in.readString();
    }

    /**
     * The platform finds this static field by the name CREATOR when it rebuilds the object from a
     * Parcel.
     */
    public static final Creator<FamilyVo> CREATOR = new Creator<FamilyVo>() {
        @Override
        public FamilyVo createFromParcel(Parcel source) {
            return new FamilyVo(source);
        }

        @Override
        public FamilyVo[] newArray(int size) {
            return new FamilyVo[size];
        }
    };

    /**
     * 是否包含医保卡
     *
     * @return
     */
    public boolean isContainYbCard() {
        // A null or empty list gives false. Otherwise it returns true at the first entry whose
        // type is 3.
        if (hisBusCardList != null && hisBusCardList.size() > 0) {
            for (int i = 0; i < hisBusCardList.size(); i++) {
                if (hisBusCardList.get(i).patientMedicalCardType == 3)
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否包含医保卡，并且后台验证了该医保卡信息
     *
     * @return
     */
    public boolean isVertifyYbCard() {
        if (hisBusCardList != null && hisBusCardList.size() > 0) {
            for (int i = 0; i < hisBusCardList.size(); i++) {
                // Because of the short-circuit &&, ybVerify is read only on type-3 entries, and
                // there it must be non-null. A type-3 entry whose flag is not "1" does not stop
                // the loop, so a later type-3 entry can still match.
                if (hisBusCardList.get(i).patientMedicalCardType == 3 && hisBusCardList.get(i).ybVerify.equals("1"))
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否包含医保卡，返回医保卡号
     *
     * @return
     */
    public String getYbCardNo() {
        if (hisBusCardList != null && hisBusCardList.size() > 0) {
            for (int i = 0; i < hisBusCardList.size(); i++) {
                // Returns the number of the first type-3 entry. It returns "" when there is none,
                // which looks the same as a type-3 card with an empty number.
                if (hisBusCardList.get(i).patientMedicalCardType == 3)
                    return hisBusCardList.get(i).patientMedicalCardNumber;
            }
        }
        return "";
    }

    public List<HisCardVo> getHisBusCardList() {
        // Returns the same list object the field holds, so changes the caller makes show up in
        // this object.
        return hisBusCardList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.id);
        dest.writeString(this.mobile);
        dest.writeString(this.realname);
        dest.writeInt(this.sexcode);
        dest.writeLong(this.birthdate);
        dest.writeString(this.cardtype);
        dest.writeString(this.idcard);
        dest.writeString(this.relation);
        dest.writeString(this.patientcode);
        dest.writeString(this.certificationValidityPeriod);
        dest.writeTypedList(this.hisBusCardList);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientCode);
        // Stored as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.isLastOne ? (byte) 1 : (byte) 0);
        dest.writeString(this.address);

    }
}
