/*
 * Supplies fixed lookup tables that pair integer ids with Chinese display titles for sex,
 * certificate type, relation, certificate way and card type. Each table appears twice: a lazily
 * built list of DictionaryVo entries, and a switch that turns a single id back into its title.
 * Both copies hold the same literals, so an id or title changed in one place must be changed in
 * the other to keep them in step.
 */
package com.dallavan.common;

import com.dallavan.common.model.DictionaryVo;

import java.util.ArrayList;

//字典数据
public class Dictionary {
    /**
     * Each cached list stays null until its getter first runs. After that the getter returns the
     * same ArrayList object, so changes a caller makes to it are seen by every later caller.
     */
    private static ArrayList<DictionaryVo> mSexList;
    private static ArrayList<DictionaryVo> mCertificateWayList;
    private static ArrayList<DictionaryVo> mCertificateTypeList;
    private static ArrayList<DictionaryVo> mRelationList;
    private static ArrayList<DictionaryVo> mCardTypeList;

    //性别
    public static ArrayList<DictionaryVo> getSexList() {
        // Builds the list once, with ids 1 then 2.
        if (mSexList == null) {
            mSexList = new ArrayList<>();
            DictionaryVo sexVo = new DictionaryVo();
            sexVo.iid = 1;
            sexVo.title = "男";
            mSexList.add(sexVo);
            sexVo = new DictionaryVo();
            sexVo.iid = 2;
            sexVo.title = "女";
            mSexList.add(sexVo);
        }
        return mSexList;
    }

    /**
     * Returns an empty string rather than null for any id without a case; for example, getSex(0)
     * gives "".
     */
    public static String getSex(int iid) {
        String result = "";
        switch (iid) {
            case 1:
                result = "男";
                break;
            case 2:
                result = "女";
                break;
        }
        return result;
    }


    //证件类型
    public static ArrayList<DictionaryVo> getCertificateTypeList() {
        // Ids run 1, 2, 3, 6, 7, 8, with no entries for 4 or 5.
        if (mCertificateTypeList == null) {
            mCertificateTypeList = new ArrayList<>();
            DictionaryVo vo = new DictionaryVo();
            vo.iid = 1;
            vo.title = "居民身份证";
            mCertificateTypeList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 2;
            vo.title = "军官证";
            mCertificateTypeList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 3;
            vo.title = "出生证明";
            mCertificateTypeList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 6;
            vo.title = "港澳居民来往内地通行证";
            mCertificateTypeList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 7;
            vo.title = "台湾居民来往内地通行证";
            mCertificateTypeList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 8;
            vo.title = "护照";
            mCertificateTypeList.add(vo);
        }
        return mCertificateTypeList;
    }

    /**
     * getCertificateType(4) or getCertificateType(5) matches no case and returns an empty string.
     */
    public static String getCertificateType(int iid) {
        String result = "";
        switch (iid) {
            case 1:
                result = "居民身份证";
                break;
            case 2:
                result = "军官证";
                break;
            case 3:
                result = "出生证明";
                break;
            case 6:
                result = "港澳居民来往内地通行证";
                break;
            case 7:
                result = "台湾居民来往内地通行证";
                break;
            case 8:
                result = "护照";
                break;
        }
        return result;
    }

    //关系分类
    public static ArrayList<DictionaryVo> getRelationList() {
        // Seven entries with ids 1 to 7 in ascending order, the last being the catch-all title.
        if (mRelationList == null) {
            mRelationList = new ArrayList<>();
            DictionaryVo vo = new DictionaryVo();
            vo.iid = 1;
            vo.title = "父母";
            mRelationList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 2;
            vo.title = "夫妻";
            mRelationList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 3;
            vo.title = "子女";
            mRelationList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 4;
            vo.title = "孙（女）或外孙（女）";
            mRelationList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 5;
            vo.title = "祖父母或外祖父母";
            mRelationList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 6;
            vo.title = "兄弟姐妹";
            mRelationList.add(vo);
            vo = new DictionaryVo();
            vo.iid = 7;
            vo.title = "其他";
            mRelationList.add(vo);
        }
        return mRelationList;
    }

    /**
     * Id 0 has no case, so getRelation(0) returns an empty string; 0 is the relation value that
     * getSelfFamilyVo in LocalData writes for the login user.
     */
    public static String getRelation(int iid) {
        String result = "";
        switch (iid) {
            case 1:
                result = "父母";
                break;
            case 2:
                result = "夫妻";
                break;
            case 3:
                result = "子女";
                break;
            case 4:
                result = "孙（女）或外孙（女）";
                break;
            case 5:
                result = "祖父母或外祖父母";
                break;
            case 6:
                result = "兄弟姐妹";
                break;
            case 7:
                result = "其他";
                break;
        }
        return result;
    }

    //认证方式
    public static ArrayList<DictionaryVo> getCertificateWayList() {
        // Two entries, with ids 1 and 2.
        if (mCertificateWayList == null) {
            mCertificateWayList = new ArrayList<>();
            DictionaryVo sexVo = new DictionaryVo();
            sexVo.iid = 1;
            sexVo.title = "卡认证";
            mCertificateWayList.add(sexVo);
            sexVo = new DictionaryVo();
            sexVo.iid = 2;
            sexVo.title = "预留手机号(自费)";
            mCertificateWayList.add(sexVo);
        }
        return mCertificateWayList;
    }

    public static String getCertificateWay(int iid) {
        String result = "";
        switch (iid) {
            case 1:
                result = "卡认证";
                break;
            case 2:
                result = "预留手机号(自费)";
                break;
        }
        return result;
    }

    /**
     * Card ids start at 2, not 1; the list holds only ids 2 and 3.
     */
    public static ArrayList<DictionaryVo> getCardTypeList() {
        if (mCardTypeList == null) {
            mCardTypeList = new ArrayList<>();
            DictionaryVo cardTypeVo = new DictionaryVo();
            cardTypeVo.iid = 2;
            cardTypeVo.title = "一卡通";
            mCardTypeList.add(cardTypeVo);
            cardTypeVo = new DictionaryVo();
            cardTypeVo.iid = 3;
            cardTypeVo.title = "医保(社保)卡";
            mCardTypeList.add(cardTypeVo);
        }
        return mCardTypeList;
    }

    /**
     * Unlike the other lookups this one is not static, so it has to be called on a Dictionary
     * instance. Any id other than 2 or 3, including 1, returns an empty string.
     */
    public String getCardType(int iid) {
        String result = "";
        switch (iid) {
            case 2:
                result = "一卡通";
                break;
            case 3:
                result = "医保(社保)卡";
                break;
        }
        return result;
    }

}
