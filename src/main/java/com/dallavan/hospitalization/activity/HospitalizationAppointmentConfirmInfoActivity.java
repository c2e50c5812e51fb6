/*
 * Collects the remaining details for a hospitalization appointment and forwards them to the submit
 * screen. The screen starts with the patient's identity data from the launching intent, opens an
 * address picker for each of the four address fields, and opens a shared dictionary screen for
 * marital status and occupation. Picker results return through onActivityResult, keyed by request
 * code. Dictionary picks return as "DictionarySelected" events. Both kinds of result accumulate in
 * mAppointmentUserInfo, so that object holds every chosen code by the time the next button
 * validates the form and builds the submit payload.
 */
package com.dallavan.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.model.CommonAddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.Dictionary;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.dictionary.DictionaryChildVo;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.ElectronicResidentCardInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentUserInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Expects the launching intent to carry "FamilyVo", "ElectronicResidentCardInfo", "hospitalCode",
 * "hospitalName" and optionally "recordId"; both FamilyVo and the card info are dereferenced
 * without null checks.
 */
public class HospitalizationAppointmentConfirmInfoActivity extends BaseActivity {
    @Retention(RetentionPolicy.SOURCE) // 注解仅存在于源码中，在class字节码文件中不包含
    public @interface AddressType {
    }

    // 现居住地址
    public static final int TYPE_ADDRESS = 0;
    // 籍贯
    public static final int TYPE_NATIVEPLACE = 1;
    // 出身地
    public static final int TYPE_BIRTHPLACE = 2;
    // 户口地址
    public static final int TYPE_HOUSEHOLD = 3;

    /**
     * Each request code pairs with one TYPE_ constant; onActivityResult switches on these codes to
     * pick which field and which set of mAppointmentUserInfo properties a picker result fills, and
     * ignores any other code.
     */
    public static final int TYPE_ADDRESS_REQUEST_CODE = 100;
    public static final int TYPE_NATIVEPLACE_REQUEST_CODE = 101;
    public static final int TYPE_BIRTHPLACE_REQUEST_CODE = 102;
    public static final int TYPE_HOUSEHOLD_REQUEST_CODE = 103;

    /**
     * Shared by every result handler and the next button: address codes, detail addresses, marital
     * status and profession are written here as the user picks them, so it must live as long as
     * the screen.
     */
    private HospitalizationAppointmentUserInfo mAppointmentUserInfo = new HospitalizationAppointmentUserInfo();
    private TextView mHospitalizationAppointmentConfirmInfoNextBtn;
    private TextView mTvName;
    private TextView mTvCertificate;
    private TextView mTvNation;
    private TextView mTvSex;
    private TextView mTvBirthday;
    private TextView mTvMobile;
    private TextView mTvAddress;
    private TextView mTvNativePlace;
    private TextView mTvBirthPlace;
    private TextView mTvHousehold;
    private TextView mTvMatrimony;
    private TextView mTvOccupation;
    /**
     * The last four fields are free-text inputs that are read directly when the next button is
     * pressed rather than being cached on change.
     */
    private EditText mTvCompany;
    private EditText mTvLiaison;
    private EditText mTvRelationship;
    private EditText mTvLiaisonMobile;

    private FamilyVo mFamilyVo;
    String hospitalCode;//本院代码
    String hospitalName;//本院名称
    /**
     * Defaults to 0 when the intent has no "recordId" extra, and is copied into the submit payload
     * unchanged.
     */
    private int recordId;
    private ElectronicResidentCardInfo mCardInfo;

    /**
     * Records which address field was tapped and is sent to the picker as the "type" extra;
     * routing of the result itself depends on the request code, not on this value.
     */
    private int currentType = TYPE_ADDRESS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before showDefaultData writes to them, and
        // setClick needs the same references for its listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_confirm_info);
        findView();
        showDefaultData();
        setClick();
    }

    private void setClick() {
        // The current address is split into a region part and a detail part so the picker can
        // prefill both.
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_ADDRESS;
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("type", currentType);
                String allAddress = mTvAddress.getText().toString().trim();
                String secondAddress = mAppointmentUserInfo.address;
                // With no stored detail, the whole text goes as the first part; otherwise every
                // occurrence of the detail is stripped from the text, e.g. "GuangdongGuangzhouXX
                // Rd 1" with detail "XX Rd 1" leaves "GuangdongGuangzhou".
                String firstAddress = secondAddress == null ? allAddress : allAddress.replaceAll(secondAddress, "");
                intent.putExtra("FIRST_ADDRESS", firstAddress);
                intent.putExtra("SECOND_ADDRESS", secondAddress);
                startActivityForResult(intent, TYPE_ADDRESS_REQUEST_CODE);
            }
        });
        // Native place and birthplace never store a separate detail part, so the full displayed
        // text is sent as the first address and the second is always empty.
        mTvNativePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_NATIVEPLACE;
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("type", currentType);
                String firstAddress = mTvNativePlace.getText().toString().trim();
                intent.putExtra("FIRST_ADDRESS", firstAddress);
                intent.putExtra("SECOND_ADDRESS", "");
                startActivityForResult(intent, TYPE_NATIVEPLACE_REQUEST_CODE);
            }
        });
        mTvBirthPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_BIRTHPLACE;
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("type", currentType);
                String firstAddress = mTvBirthPlace.getText().toString().trim();
                intent.putExtra("FIRST_ADDRESS", firstAddress);
                intent.putExtra("SECOND_ADDRESS", "");
                startActivityForResult(intent, TYPE_BIRTHPLACE_REQUEST_CODE);
            }
        });
        // Household address follows the same split as the current address, but sends a null first
        // address unless both the displayed text and the stored registeredAddress are non-empty,
        // instead of falling back to the full text.
        mTvHousehold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_HOUSEHOLD;
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("type", currentType);
                String allAddress = mTvHousehold.getText().toString().trim();
                String secondAddress = mAppointmentUserInfo.registeredAddress;
                String firstAddress = null;
                if(!TextUtils.isEmpty(allAddress) && !TextUtils.isEmpty(secondAddress)){
                    firstAddress = allAddress.replaceAll(secondAddress, "");
                }
                intent.putExtra("FIRST_ADDRESS", firstAddress);
                intent.putExtra("SECOND_ADDRESS", secondAddress);
                startActivityForResult(intent, TYPE_HOUSEHOLD_REQUEST_CODE);
            }
        });
        // Unlike the address pickers, the dictionary screen is opened without a request code; its
        // choice comes back through onEventBus, matched by the "maritals" dictionaryId.
        mTvMatrimony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/common/DictionaryActivity")
                        .withString("dictionaryId", "maritals")
                        .withString("toolbarTitle", "婚姻状况")
                        .navigation();

            }
        });
        // The "careerType" id sent here is the CID value that onEventBus uses to route the
        // selected occupation.
        mTvOccupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/common/DictionaryActivity")
                        .withString("dictionaryId", "careerType")
                        .withString("toolbarTitle", "职业")
                        .navigation();
            }
        });

        // Checks run in screen order and stop at the first failure with a toast, so only one
        // message shows per press; all fields are compared after trimming, so whitespace-only
        // input counts as empty.
        mHospitalizationAppointmentConfirmInfoNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTvAddress.getText().toString().trim())) {
                    ToastUtil.showShort("现居住地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvNativePlace.getText().toString().trim())) {
                    ToastUtil.showShort("籍贯不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvBirthPlace.getText().toString().trim())) {
                    ToastUtil.showShort("出生地不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvHousehold.getText().toString().trim())) {
                    ToastUtil.showShort("户口地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvMatrimony.getText().toString().trim())) {
                    ToastUtil.showShort("婚姻状况不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvOccupation.getText().toString().trim())) {
                    ToastUtil.showShort("职业不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvCompany.getText().toString().trim())) {
                    ToastUtil.showShort("工作单位不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvLiaison.getText().toString().trim())) {
                    ToastUtil.showShort("联系人不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvRelationship.getText().toString().trim())) {
                    ToastUtil.showShort("与住院人关系不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvLiaisonMobile.getText().toString().trim())) {
                    ToastUtil.showShort("联系电话不能为空");
                    return;
                }
                // The format check runs only after the emptiness check has passed, so an empty
                // phone shows the "cannot be empty" message rather than the format message.
                if (!StringUtil.isMobileNum(mTvLiaisonMobile.getText().toString().trim())) {
                    ToastUtil.showShort("请填写正确的联系电话");
                    return;
                }

                // Identity fields come from the FamilyVo passed in, not from the screen, and
                // nation and nationality are fixed values rather than user input, matching the
                // fixed nation text shown in showDefaultData.
                mAppointmentUserInfo.personName = mFamilyVo.realname;
                mAppointmentUserInfo.sex = mFamilyVo.getSex();
                mAppointmentUserInfo.dob = mFamilyVo.getBirthday();
                mAppointmentUserInfo.phoneNo = mFamilyVo.mobile;
                mAppointmentUserInfo.nation = "01";
                mAppointmentUserInfo.nationText = "汉族";
                mAppointmentUserInfo.nationality = "CN";

                // These four text inputs are copied into both payloads; the contact, phone and
                // relation values appear again in appointmentSubmitInfo below.
                mAppointmentUserInfo.workPlace = mTvCompany.getText().toString().trim();
                mAppointmentUserInfo.relation = mTvRelationship.getText().toString().trim();
                mAppointmentUserInfo.contacts = mTvLiaison.getText().toString().trim();
                mAppointmentUserInfo.contactsPhone = mTvLiaisonMobile.getText().toString().trim();

                // A fresh submit object is built on each press, so a second press after editing
                // reflects the new input; its department, proof, doctor, appointment type and
                // diagnosis all come from the card info received at launch.
                HospitalizationAppointmentSubmitInfo appointmentSubmitInfo = new HospitalizationAppointmentSubmitInfo();
                appointmentSubmitInfo.setRecordId(recordId);
                appointmentSubmitInfo.setHospitalCode(hospitalCode);//本院代码
                appointmentSubmitInfo.setPatientCode(mFamilyVo.patientcode);
                appointmentSubmitInfo.setHospitalName(hospitalName);//本院名称
                appointmentSubmitInfo.setCertificateNo(mFamilyVo.idcard);
                appointmentSubmitInfo.setCertificateType(mFamilyVo.cardtype);
                appointmentSubmitInfo.setDeptCode(mCardInfo.getDeptCode());
                appointmentSubmitInfo.setDeptName(mCardInfo.getDeptName());
                appointmentSubmitInfo.setPatientMobile(mFamilyVo.mobile);//病人手机号
                appointmentSubmitInfo.setContacts(mTvLiaison.getText().toString().trim());//联系人
                appointmentSubmitInfo.setContactsPhone(mTvLiaisonMobile.getText().toString().trim());//联系人电话
                appointmentSubmitInfo.setRelation(mTvRelationship.getText().toString().trim());//与住院人关系
                appointmentSubmitInfo.setHospitalProveCode(mCardInfo.getHospitalProveCode());
                appointmentSubmitInfo.setProveDate(mCardInfo.getProveDate());
                appointmentSubmitInfo.setDoctorName(mCardInfo.getDoctorName());
                appointmentSubmitInfo.setDoctorCode(mCardInfo.getDoctorCode());
                // Age is derived from FamilyVo.birthdate by DateUtil at press time, whereas the
                // birthday text shown on screen comes from getBirthday().
                appointmentSubmitInfo.setAge(DateUtil.getAge(mFamilyVo.birthdate));
                appointmentSubmitInfo.setAppointmentType(mCardInfo.getAppointmentType());
                appointmentSubmitInfo.setDiagnosis(mCardInfo.getDiagnosis());
                // The addresses are sent as the full displayed text, region plus detail, while the
                // separate province, city and district codes travel in mAppointmentUserInfo.
                appointmentSubmitInfo.setPresentAddress(mTvAddress.getText().toString().trim());
                appointmentSubmitInfo.setPlaceOfOrigin(mTvNativePlace.getText().toString().trim());
                appointmentSubmitInfo.setBirthplace(mTvBirthPlace.getText().toString().trim());
                appointmentSubmitInfo.setHouseholdAddress(mTvHousehold.getText().toString().trim());

                // Both objects travel as intent extras, so the submit screen works on copies
                // carried in the intent.
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this, HospitalizationAppointmentSubmitActivity.class);
                intent.putExtra("AppointmentUserInfo", mAppointmentUserInfo);
                intent.putExtra("SubmitInfo", appointmentSubmitInfo);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads every launch extra into fields before anything else uses them; the click listeners and
     * the next button rely on mFamilyVo and mCardInfo being set here.
     */
    private void showDefaultData() {
        mFamilyVo = getIntent().getParcelableExtra("FamilyVo");
        hospitalCode = getIntent().getStringExtra("hospitalCode");
        hospitalName = getIntent().getStringExtra("hospitalName");
        recordId = getIntent().getIntExtra("recordId", 0);
        mCardInfo = (ElectronicResidentCardInfo) getIntent().getSerializableExtra("ElectronicResidentCardInfo");
        mTvName.setText(mFamilyVo.realname);
        // cardtype must be a numeric string, because Integer.parseInt throws NumberFormatException
        // otherwise; the display then reads "<certificate type>-<id number>".
        String cardType = Dictionary.getCertificateType(Integer.parseInt(mFamilyVo.cardtype));
        mTvCertificate.setText(cardType + "-" + mFamilyVo.idcard);
        // Nation is shown as a fixed value that matches the constant nation written into
        // mAppointmentUserInfo on submit.
        mTvNation.setText("汉族");
        mTvSex.setText(mFamilyVo.getSex());
        mTvBirthday.setText(mFamilyVo.getBirthday());
        mTvMobile.setText(mFamilyVo.mobile);
    }

    private void findView() {
        // Runs after setContentView, so initToolbar and every findViewById call can find their
        // views in the inflated layout.
        initToolbar("确认住院人信息");
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCertificate = (TextView) findViewById(R.id.tv_certificate);
        mTvNation = (TextView) findViewById(R.id.tv_nation);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvNativePlace = (TextView) findViewById(R.id.tv_native_place);
        mTvBirthPlace = (TextView) findViewById(R.id.tv_birth_place);
        mTvHousehold = (TextView) findViewById(R.id.tv_household);
        mTvMatrimony = (TextView) findViewById(R.id.tv_matrimony);
        mTvOccupation = (TextView) findViewById(R.id.tv_occupation);
        mTvCompany = (EditText) findViewById(R.id.tv_company);
        mTvLiaison = (EditText) findViewById(R.id.tv_liaison);
        mTvRelationship = (EditText) findViewById(R.id.tv_relationship);
        mTvLiaisonMobile = (EditText) findViewById(R.id.tv_liaison_mobile);
        mHospitalizationAppointmentConfirmInfoNextBtn = (TextView) findViewById(R.id.hospitalization_appointment_confirm_info_next_btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave the field and mAppointmentUserInfo unchanged; on
        // success, the picker is expected to return "address" as the region text and
        // "detailAddress" as the street part.
        if (resultCode == RESULT_OK) {
            String address = data.getExtras().getString("address");
            String detailAddress = data.getExtras().getString("detailAddress");
            CommonAddressVo selectedProvinceVo = data.getExtras().getParcelable("selectedProvinceVo");
            CommonAddressVo selectedCityVo = data.getExtras().getParcelable("selectedCityVo");
            CommonAddressVo selectedAreaVo = data.getExtras().getParcelable("selectedAreaVo");
            // Each request code writes to its own group of properties, so picking one address type
            // never overwrites another type's codes.
            switch (requestCode) {
                // 选择现居地址完成
                case TYPE_ADDRESS_REQUEST_CODE:
                    // The displayed text is the region text followed by the detail, which is the
                    // same joined form the click handlers later split apart again.
                    mTvAddress.setText(address + detailAddress);
                    // Region levels are copied only when present, so a pick that lacks a level
                    // keeps whatever code that level held before; ids are stored as strings.
                    if (selectedProvinceVo != null) {
                        mAppointmentUserInfo.province = String.valueOf(selectedProvinceVo.id);
                        mAppointmentUserInfo.provinceText = selectedProvinceVo.title;
                    }
                    if (selectedCityVo != null) {
                        mAppointmentUserInfo.city = String.valueOf(selectedCityVo.id);
                        mAppointmentUserInfo.cityText = selectedCityVo.title;
                    }
                    if (selectedAreaVo != null) {
                        mAppointmentUserInfo.district = String.valueOf(selectedAreaVo.id);
                        mAppointmentUserInfo.districtText = selectedAreaVo.title;
                    }
                    // Storing the detail part is what lets the next tap on this field separate the
                    // detail from the region text.
                    mAppointmentUserInfo.address = detailAddress;
                    break;
                // 选择籍贯地址完成
                case TYPE_NATIVEPLACE_REQUEST_CODE:
                    mTvNativePlace.setText(address + detailAddress);
                    if (selectedProvinceVo != null) {
                        mAppointmentUserInfo.nativePlaceProvince = String.valueOf(selectedProvinceVo.id);
                    }
                    if (selectedCityVo != null) {
                        mAppointmentUserInfo.nativePlaceCity = String.valueOf(selectedCityVo.id);
                    }
                    break;
                // 选择出生地地址完成
                case TYPE_BIRTHPLACE_REQUEST_CODE:
                    mTvBirthPlace.setText(address + detailAddress);
                    if (selectedProvinceVo != null) {
                        mAppointmentUserInfo.birthProvince = String.valueOf(selectedProvinceVo.id);
                    }
                    if (selectedCityVo != null) {
                        mAppointmentUserInfo.birthCity = String.valueOf(selectedCityVo.id);
                    }
                    if (selectedAreaVo != null) {
                        mAppointmentUserInfo.birthDistrict = String.valueOf(selectedAreaVo.id);
                    }
                    break;
                // 选择户口地址地址完成
                case TYPE_HOUSEHOLD_REQUEST_CODE:
                    mTvHousehold.setText(address + detailAddress);
                    if (selectedProvinceVo != null) {
                        mAppointmentUserInfo.registeredProvince = String.valueOf(selectedProvinceVo.id);
                    }
                    if (selectedCityVo != null) {
                        mAppointmentUserInfo.registeredCity = String.valueOf(selectedCityVo.id);
                    }
                    if (selectedAreaVo != null) {
                        mAppointmentUserInfo.registeredDistrict = String.valueOf(selectedAreaVo.id);
                    }
                    // registeredAddress is the value the household click handler later strips from
                    // the displayed text.
                    mAppointmentUserInfo.registeredAddress = detailAddress;
                    break;
            }
        }
    }

    @Override
    public void onEventBus(Event event) {
        // Only "DictionarySelected" events are handled; any other action is ignored here.
        if ("DictionarySelected".equals(event.action)) {
            DictionaryChildVo dictionaryVo = (DictionaryChildVo) event.data;
            // Routing uses the dictionary's CID, so a pick from any dictionary other than these
            // two changes nothing; TITLE is shown to the user while IDX is stored as the code sent
            // on submit.
            switch (dictionaryVo.CID) {
                case "maritals":
                    this.mTvMatrimony.setText(dictionaryVo.TITLE);
                    this.mAppointmentUserInfo.maritalStatus = dictionaryVo.IDX;
                    break;
                case "careerType":
                    this.mTvOccupation.setText(dictionaryVo.TITLE);
                    this.mAppointmentUserInfo.profession = dictionaryVo.IDX;
                    break;
            }
        }
    }
}
