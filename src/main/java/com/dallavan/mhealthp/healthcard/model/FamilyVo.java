/*
 * Family member record that extends UserInfoVo with relation, registration and selection state,
 * and can be built from a HealthCardInfoVo. Equality rests on mpiId alone, and the certificate
 * fields are written into the CertificateVo that UserInfoVo already creates.
 */
package com.dallavan.mhealthp.healthcard.model;

import android.text.TextUtils;

/**
 * 成员基本信息
 */
public class FamilyVo extends UserInfoVo {

    public String relation;
    public Boolean registered = false;
    public String certified;//认证结果
    public boolean isSelected;//是否选中

    public FamilyVo() {

    }

    //健康卡信息格式转换
    public FamilyVo(HealthCardInfoVo infoVo) {
        personName = infoVo.getName();
        // Falls back to the patient code when the card carries no MPI id.
        mpiId = infoVo.getMpiId() != null ? infoVo.getMpiId() : infoVo.getPatientCode();
        certificate.certificateNo = infoVo.getIdNo();
        certificate.certificateType = infoVo.getIdType();
        nation = infoVo.getNation();
        nationText = infoVo.getNationText();
        dob = infoVo.getBirthday();
        sex = infoVo.getGender();
        phoneNo = infoVo.getCellphone();
        address = infoVo.getAddress();
        workaddress = infoVo.getUnit();
        // Only non-empty card values overwrite healthCard and alterNo, which otherwise keep their
        // empty-string defaults.
        if (!TextUtils.isEmpty(infoVo.getEhealthCardId())) {
            healthCard = infoVo.getEhealthCardId();
        }
        if (!TextUtils.isEmpty(infoVo.getAlterNo())){
            alterNo = infoVo.getAlterNo();
        }
    }

    @Override
    public boolean equals(Object obj) {
        return mpiId.equals(((FamilyVo) obj).mpiId);//对象中的唯一属性
    }
}
