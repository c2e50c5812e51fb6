package com.dallavan.hospitalization.model;

import java.io.Serializable;

/**
 * Serializable patient profile. Most fields default to an empty string, so they can be read
 * without null checks. contacts, contactsPhone, relation, nativePlace*, workPlace, height, weight,
 * the birth* and registered* fields and income have no default and stay null until set.
 */
public class HospitalizationAppointmentUserInfo implements Serializable {
	//基本信息
	public String personName = "";//姓名
	public String mpiId = "";//个人主索引编码
	public String sex = "";//性别:男 1 ,女 2
	public String dob = "";//出生年月日
	public String phoneNo = "";//电话号码
	public String avatar = "";//个人头像
	public String nation = "";//民族
	public String nationText = "";//民族
	public String nationality = "";//国籍
	public String education = "";//学历
	public String bloodType = "";//血型
	public String rhBloodType = "";//rh血型
	public String maritalStatus = "";//婚姻状况
	public String insuranceType = "";//医保类型 医保卡名称
	public String houseHold = "";//户口
	public String province = "";//地址-省
	public String city = "";//地址-市
	public String district = "";//地址-区县
	public String street = "";//地址-街道乡镇
	public String address = "";//地址详细
	public String provinceText = "";//地址-省
	public String cityText = "";//地址-市
	public String districtText = "";//地址-区县
	public String streetText = "";//地址-街道乡镇
	public String profession = "";//职业
	public String contacts;//联系人姓名
	public String contactsPhone;//联系人电话
	public String relation;//与本人关系
	//扩展信息
	public String nativePlaceProvince;//籍贯-省
	public String nativePlaceCity;//籍贯-市
	public String workPlace;//工作单位
	public String workaddress = "";//工作地址
	public String healthCard = "";//健康卡卡号
	public String alterNo = "";//居住证号
	/*
		Others
	 */
	public String height;//身高
	public String weight;//体重
	public String birthProvince;//出生地-省
	public String birthCity;//出生地-市
	public String birthDistrict;//出生地-区
	public String registeredProvince;//户籍所在地-省
	public String registeredCity;//户籍所在地-市
	public String registeredDistrict;//户籍所在地-区
	public String registeredStreet;//户籍所在地-街道/乡镇
	public String registeredAddress;//户籍所在地
	public String exerciseHabits = "";//运动习惯
	public String drinkingHabits = "";//饮酒习惯
	public String smokingHabits = "";//吸烟习惯
	public String dietHabits = "";//饮食习惯
	public String income;//收入
	/*
	 * 患者性别
	 */
	public String getSexValue() {
		String value = "";
		// sex must be non-null here. Only the last character is checked, so "1" or "01" gives 男
		// and "2" gives 女. Any other value returns an empty string.
		if (sex.endsWith("1")) {
			value = "男";
		} else if (sex.endsWith("2")) {
			value = "女";
		}
		return value;
	}
}
