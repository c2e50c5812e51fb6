/*
 * Defines fixed lists of image slots for the upload screens, with one static method per set of
 * documents. Each call creates fresh BlfyPicVo objects, each with a placeholder drawable, an
 * instruction text, pictureType, identityCardType and a four-digit classification code, in display
 * order. pictureType is 1 for the patient's own documents and 2 for the agent's or guardian's.
 * identityCardType is 1 for slots showing only ID cards, 2 for slots that include household
 * register pages and 3 for the birth certificate.
 */
package com.dallavan.blfy.util;

import com.dallavan.blfy.R;
import com.dallavan.blfy.model.BlfyPicVo;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 影像资料上传配置
 */
public class BlfyUploadPicDictionary {


    /**
     * Returns a new ArrayList on every call, so a caller can change or fill it without affecting
     * later calls. The patient's three ID slots are front, back and a hand-held photo, coded 1001,
     * 1002 and 1003 in that order.
     */
    public static List<BlfyPicVo> getSelfIdentificationCardList() {
        List<BlfyPicVo> list = new ArrayList<>();

        BlfyPicVo vo01 = new BlfyPicVo();
        vo01.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        vo01.instruction = "患者身份证正面";
        vo01.pictureType = 1;
        vo01.identityCardType = 1;
        vo01.pictureClassify = "1001"; // 资料分类
        list.add(vo01);

        BlfyPicVo vo02 = new BlfyPicVo();
        vo02.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        vo02.instruction = "患者身份证反面";
        vo02.pictureType = 1;
        vo02.identityCardType = 1;
        vo02.pictureClassify = "1002"; // 资料分类
        list.add(vo02);

        BlfyPicVo vo03 = new BlfyPicVo();
        vo03.defaultPicRes = R.drawable.blfy_img_certificate_in_hand;
        vo03.instruction = "患者手持身份证照片";
        vo03.pictureType = 1;
        vo03.identityCardType = 1;
        vo03.pictureClassify = "1003"; // 资料分类
        list.add(vo03);

        return list;
    }

    /**
     * Has the same front and back slots as getSelfIdentificationCardList but no hand-held photo.
     * The codes are 2001 and 2002 instead of 1001 and 1002, so these uploads fall in the 2xxx
     * group shared with getOtherIdentificationCardList.
     */
    public static List<BlfyPicVo> getSelfIdentificationCardList02() {
        List<BlfyPicVo> list = new ArrayList<>();

        BlfyPicVo vo01 = new BlfyPicVo();
        vo01.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        vo01.instruction = "患者身份证正面";
        vo01.pictureType = 1;
        vo01.identityCardType = 1;
        vo01.pictureClassify = "2001"; // 资料分类
        list.add(vo01);

        BlfyPicVo vo02 = new BlfyPicVo();
        vo02.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        vo02.instruction = "患者身份证反面";
        vo02.pictureType = 1;
        vo02.identityCardType = 1;
        vo02.pictureClassify = "2002"; // 资料分类
        list.add(vo02);
        return list;
    }

    /**
     * The agent's ID set continues that 2xxx group with 2003, 2004 and 2005. The instruction texts
     * contain \n, so the labels render on two lines, and the slots use pictureType 2.
     */
    public static List<BlfyPicVo> getOtherIdentificationCardList() {
        List<BlfyPicVo> list = new ArrayList<>();

        BlfyPicVo vo01 = new BlfyPicVo();
        vo01.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        vo01.instruction = "代理人\n身份证正面";
        vo01.pictureType = 2;
        vo01.identityCardType = 1;
        vo01.pictureClassify = "2003"; // 资料分类
        list.add(vo01);

        BlfyPicVo vo02 = new BlfyPicVo();
        vo02.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        vo02.instruction = "代理人\n身份证反面";
        vo02.pictureType = 2;
        vo02.identityCardType = 1;
        vo02.pictureClassify = "2004"; // 资料分类
        list.add(vo02);

        BlfyPicVo vo03 = new BlfyPicVo();
        vo03.defaultPicRes = R.drawable.blfy_img_certificate_in_hand;
        // Shows two people's ID cards in one photo, yet it is still a single slot with one code,
        // 2005, and identityCardType 1 because only ID cards appear in it.
        vo03.instruction = "代理人手持\n两人身份证";
        vo03.pictureType = 2;
        vo03.identityCardType = 1;
        vo03.pictureClassify = "2005"; // 资料分类
        list.add(vo03);

        return list;
    }

    /**
     * Yields a one-element list: the patient's household register page, coded 3001, with
     * identityCardType 2.
     */
    public static List<BlfyPicVo> getSelfHkbList() {
        List<BlfyPicVo> list = new ArrayList<>();

        BlfyPicVo vo01 = new BlfyPicVo();
        vo01.defaultPicRes = R.drawable.blfy_img_czrkdj;
        vo01.instruction = "户口本患者页";
        vo01.pictureType = 1;
        vo01.identityCardType = 2;
        vo01.pictureClassify = "3001"; // 资料分类
        list.add(vo01);

        return list;
    }

    /**
     * The agent's household register set uses codes 3002 to 3005, continuing from the 3001 of
     * getSelfHkbList. The first two slots are plain ID card images with identityCardType 1, and
     * the last two include register pages with type 2. identityCardType therefore varies within
     * this one list, so any grouping by it must not assume a list is uniform.
     */
    public static List<BlfyPicVo> getOtherHkbList() {
        List<BlfyPicVo> list = new ArrayList<>();

        BlfyPicVo vo01 = new BlfyPicVo();
        vo01.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        vo01.instruction = "代办人\n身份证正面";
        vo01.pictureType = 2;
        vo01.identityCardType = 1;
        vo01.pictureClassify = "3002"; // 资料分类
        list.add(vo01);

        BlfyPicVo vo02 = new BlfyPicVo();
        vo02.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        vo02.instruction = "代办人\n身份证反面";
        vo02.pictureType = 2;
        vo02.identityCardType = 1;
        vo02.pictureClassify = "3003"; // 资料分类
        list.add(vo02);

        BlfyPicVo vo03 = new BlfyPicVo();
        vo03.defaultPicRes = R.drawable.blfy_img_certificate_in_hand;
        vo03.instruction = "代办人手持身份证\n与户口本索引页";
        vo03.pictureType = 2;
        vo03.identityCardType = 2;
        vo03.pictureClassify = "3004"; // 资料分类
        list.add(vo03);

        BlfyPicVo vo04 = new BlfyPicVo();
        vo04.defaultPicRes = R.drawable.blfy_img_czrkdj_index;
        vo04.instruction = "户口本索引页";
        vo04.pictureType = 2;
        vo04.identityCardType = 2;
        vo04.pictureClassify = "3005"; // 资料分类
        list.add(vo04);


        return list;
    }

    /**
     * Another one-element list: the birth certificate slot, coded 4001. It is the only slot in
     * this class with identityCardType 3.
     */
    public static List<BlfyPicVo> getSelfBornCertificateList() {
        List<BlfyPicVo> list = new ArrayList<>();

        BlfyPicVo vo04 = new BlfyPicVo();
        vo04.defaultPicRes = R.drawable.blfy_img_certificate_born;
        vo04.instruction = "出生医学证明";
        vo04.pictureType = 1;
        vo04.identityCardType = 3;
        vo04.pictureClassify = "4001"; // 资料分类
        list.add(vo04);

        return list;
    }

    /**
     * The guardian set uses codes 4002, 4003 and 4004, continuing from 4001. All three slots are
     * ID card images with identityCardType 1, even though they belong to the birth certificate
     * group. Unlike getOtherHkbList, this set has no register page.
     */
    public static List<BlfyPicVo> getOtherBornCertificateList() {
        List<BlfyPicVo> list = new ArrayList<>();

        BlfyPicVo vo01 = new BlfyPicVo();
        vo01.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        vo01.instruction = "监护人\n身份证正面";
        vo01.pictureType = 2;
        vo01.identityCardType = 1;
        vo01.pictureClassify = "4002"; // 资料分类
        list.add(vo01);

        BlfyPicVo vo02 = new BlfyPicVo();
        vo02.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        vo02.instruction = "监护人\n身份证反面";
        vo02.pictureType = 2;
        vo02.identityCardType = 1;
        vo02.pictureClassify = "4003"; // 资料分类
        list.add(vo02);

        BlfyPicVo vo03 = new BlfyPicVo();
        vo03.defaultPicRes = R.drawable.blfy_img_certificate_in_hand;
        vo03.instruction = "监护人\n手持身份证";
        vo03.pictureType = 2;
        vo03.identityCardType = 1;
        vo03.pictureClassify = "4004"; // 资料分类
        list.add(vo03);
        return list;
    }


}
