/*
 * Holds a user's profile as string fields that start empty, plus a nested CertificateVo, and
 * converts it to and from org.json objects. buideJson reads a set of keys from a server object,
 * toJson writes the same set back, and getSexValue turns the sex code into a display label.
 * Neither conversion covers every field: the text labels, body measures, habits, work address,
 * health card and alterNo are not read or written by these methods.
 */
package com.dallavan.mhealthp.healthcard.model;

import android.text.TextUtils;

import com.dallavan.mhealthp.healthcard.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息
 */
public class UserInfoVo extends BaseVo {
    public String personName = "";//姓名
    public String mpiId = "";
    /**
     * Starting as an empty string lets getSexValue call endsWith on a fresh object.
     */
    public String sex = "";
    public String dob = "";//生日
    public String phoneNo = "";//手机号
    public String avatar = "";//头像
    public String nation = "";//民族
    public String nationText = "";//民族名称
    public String nationality = "";//国籍
    public String education = "";//教育程度
    public String income = "";
    public String bloodType = "";
    public String rhBloodType = "";
    public String maritalStatus = "";
    public String insuranceType = "";
    public String houseHold = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String address = "";
    public String provinceText = "";
    public String cityText = "";
    public String districtText = "";
    public String streetText = "";
    public String weight = "";//体重
    public String height = "";//身高
    public String profession = "";
    public String exerciseHabits = "";
    public String drinkingHabits = "";
    public String smokingHabits = "";
    public String dietHabits = "";
    public String workaddress = "";//工作单位
    public String healthCard = "";
    public String alterNo = "";
    /**
     * Created at construction, so FamilyVo can write certificate fields without a null check;
     * buideJson replaces it with a new object when the reply has a certificate.
     */
    public CertificateVo certificate = new CertificateVo();

    public String getSexValue() {
        String sexStr = "";
        // Matches on the last character, so "1" and "01" both give the first label and "2" or "02"
        // give the second; any other value, including empty, returns an empty string.
        if (sex.endsWith("1")) {//1 男 2 女
            sexStr = "男";
        } else if (sex.endsWith("2")) {
            sexStr = "女";
        }
        return sexStr;
    }

    /**
     * Each key is copied only when present and not JSON null, so a partial reply leaves the other
     * fields at their current values.
     */
    @Override
    public void buideJson(JSONObject job) {
        try {
            if (!job.isNull("personName")) {
                personName = job.getString("personName");
            }
            if (!job.isNull("mpiId")) {
                mpiId = job.getString("mpiId");
            }
            if (!job.isNull("sex")) {
                sex = job.getString("sex");
            }
            // dob also ignores an empty string, so a blank birthday never clears one already set.
            if (!job.isNull("dob")&&!TextUtils.isEmpty(job.getString("dob"))) {
                dob = job.getString("dob");
            }
            if (!job.isNull("phoneNo")) {
                phoneNo = job.getString("phoneNo");
            }
            if (!job.isNull("avatar")) {
                avatar = job.getString("avatar");
            }
            if (!job.isNull("nation")) {
                nation = job.getString("nation");
            }
            if (!job.isNull("nationality")) {
                nationality = job.getString("nationality");
            }
            if (!job.isNull("education")) {
                education = job.getString("education");
            }
            if (!job.isNull("income")) {
                income = job.getString("income");
            }
            if (!job.isNull("bloodType")) {
                bloodType = job.getString("bloodType");
            }
            if (!job.isNull("rhBloodType")) {
                rhBloodType = job.getString("rhBloodType");
            }
            if (!job.isNull("maritalStatus")) {
                maritalStatus = job.getString("maritalStatus");
            }
            if (!job.isNull("insuranceType")) {
                insuranceType = job.getString("insuranceType");
            }
            if (!job.isNull("houseHold")) {
                houseHold = job.getString("houseHold");
            }
            if (!job.isNull("province")) {
                province = job.getString("province");
            }
            if (!job.isNull("district")) {
                district = job.getString("district");
            }
            if (!job.isNull("city")) {
                city = job.getString("city");
            }
            if (!job.isNull("street")) {
                street = job.getString("street");
            }
            if (!job.isNull("address")) {
                address = job.getString("address");
            }
            // getJSONObject runs before the new CertificateVo is assigned, so if "certificate" is
            // not an object, the exception leaves the previous certificate in place.
            if (!job.isNull("certificate")) {
                JSONObject certificateJob = job.getJSONObject("certificate");
                certificate = new CertificateVo();
                certificate.buideJson(certificateJob);
            }
        } catch (JSONException e) {
            // A JSONException ends parsing at the failing key; fields assigned before it keep
            // their new values and the method returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public String toJsonString() {
        return super.toJsonString();
    }

    @Override
    public JSONObject toJson() {

        // A new object is built on each call, and empty strings are written as they are rather
        // than skipped.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mpiId", mpiId);
            jsonObject.put("personName", personName);
            jsonObject.put("sex", sex);
            jsonObject.put("dob", dob);
            jsonObject.put("phoneNo", phoneNo);
            jsonObject.put("avatar", avatar);
            jsonObject.put("nation", nation);
            jsonObject.put("nationality", nationality);
            jsonObject.put("education", education);
            jsonObject.put("income", income);
            jsonObject.put("bloodType", bloodType);
            jsonObject.put("rhBloodType", rhBloodType);
            jsonObject.put("maritalStatus", maritalStatus);
            jsonObject.put("insuranceType", insuranceType);
            jsonObject.put("houseHold", houseHold);
            jsonObject.put("province", province);
            jsonObject.put("city",city);
            jsonObject.put("district", district);
            jsonObject.put("street", street);
            jsonObject.put("address", address);

            // Only number, type and source are nested under "certificate"; the two text labels in
            // CertificateVo are not sent.
            JSONObject superObject = new JSONObject();
            superObject.put("certificateNo", certificate.certificateNo);
            superObject.put("certificateType", certificate.certificateType);
            superObject.put("source", certificate.source);
            jsonObject.put("certificate", superObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
