/*
 * Confirms a hospital admission appointment: it shows patient, hospital and contact details, lets
 * the user pick a ward type and an expected date, then posts the reservation as JSON. onCreate
 * finds the views, fills them from two intent extras and attaches the click listeners. The room
 * buttons store a code in roomType, and the date dialog updates sTime. On submit, the choice and
 * the date are copied into mSubmitInfo, which submitTask reads to build the request. A successful
 * post opens the appointment main screen.
 */
package com.dallavan.hospitalization.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hospitalization.model.HospitalizationAppointmentUserInfo;
import com.dallavan.hospitalization.model.SubmitAppointmentPersonVo;
import com.dallavan.hospitalization.util.JudgeDate;
import com.dallavan.hospitalization.util.ScreenInfo;
import com.dallavan.hospitalization.util.WheelMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HospitalizationAppointmentSubmitActivity extends BaseActivity {
    private TextView mSubmitBtn;
    private TextView mUserName;//就诊人姓名
    private TextView mUserMobile;//就诊人手机号码
    private TextView mOrgName;//医院名称
    private TextView mDeptName;//所属科室
    private TextView mSingleRoom;//单人间
    private TextView mNormalRoom;//普通间
    private TextView mVipRoom;//VIP房
    private TextView mLiaisonName;//联系人
    private TextView mLiaisonMobile;//联系手机
    private TextView mAppointmentDate;//预约日期
    private HospitalizationAppointmentUserInfo mUserInfoVo;
    private HospitalizationAppointmentSubmitInfo mSubmitInfo;

    /**
     * Used both to format today's default into sTime and to parse sTime back when the date dialog
     * opens, so both sides share the yyyy-MM-dd shape.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Expected visit date sent to the server. It starts empty and is set to today in
     * showDefaultData, then replaced by each date picked.
     */
    String sTime = "";
    /**
     * Initial values for the date dialog. m_month is zero-based, as Calendar.MONTH and DatePicker
     * use it.
     */
    private int m_year, m_month, m_day;//年月日
    /**
     * Ward type code "01", "02" or "03". It stays null until a room button is clicked, and submit
     * refuses to proceed while it is empty.
     */
    String roomType;
    /**
     * Created on the first submit and reused on later submits.
     */
    private NetworkTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before showDefaultData, because showDefaultData writes text into the
        // views it looks up.
        setContentView(R.layout.activity_hospitalization_appointment_submit);
        findView();
        showDefaultData();
        setClick();
    }

    private void showDefaultData() {
        // Precondition: the launching intent must carry both extras under these keys, since their
        // fields are read right away.
        mUserInfoVo = (HospitalizationAppointmentUserInfo) getIntent().getSerializableExtra("AppointmentUserInfo");
        mSubmitInfo = (HospitalizationAppointmentSubmitInfo) getIntent().getSerializableExtra("SubmitInfo");
        mUserName.setText(mUserInfoVo.personName);
        mUserMobile.setText(mUserInfoVo.phoneNo);
        mOrgName.setText(mSubmitInfo.getHospitalName());
        mDeptName.setText(mSubmitInfo.getDeptName());
        mLiaisonName.setText(mSubmitInfo.getContacts());
        mLiaisonMobile.setText(mSubmitInfo.getContactsPhone());
        // Defaults to today, so submitting without opening the date dialog sends the current date.
        sTime = dateFormat.format(new Date());
        mAppointmentDate.setText(sTime);
    }

    private void setClick() {
        // Each room listener stores its code, marks its own button with white text and the
        // selected background, and resets the other two to #333333 and the normal background. This
        // keeps exactly one button looking selected.
        mSingleRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomType = "01";
                mSingleRoom.setTextColor(Color.parseColor("#ffffff"));
                mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);
                mNormalRoom.setTextColor(Color.parseColor("#333333"));
                mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
                mVipRoom.setTextColor(Color.parseColor("#333333"));
                mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
            }
        });
        mNormalRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomType = "02";
                mNormalRoom.setTextColor(Color.parseColor("#ffffff"));
                mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);
                mSingleRoom.setTextColor(Color.parseColor("#333333"));
                mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
                mVipRoom.setTextColor(Color.parseColor("#333333"));
                mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
            }
        });
        mVipRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomType = "03";
                mVipRoom.setTextColor(Color.parseColor("#ffffff"));
                mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);
                mSingleRoom.setTextColor(Color.parseColor("#333333"));
                mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
                mNormalRoom.setTextColor(Color.parseColor("#333333"));
                mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
            }
        });
        mAppointmentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty also covers null, which is roomType's value until a room button is
                // clicked.
                if (TextUtils.isEmpty(roomType)){
                    ToastUtil.showShort("房间类型必须选择");
                }else {
                    // Writes the code and its matching display name into mSubmitInfo. A code other
                    // than the three known ones would leave the name as "".
                    mSubmitInfo.setWardType(roomType);
                    String roomTypeName = "";
                    if ("01".equals(roomType)) {
                        roomTypeName = "单人间";
                    } else if ("02".equals(roomType)) {
                        roomTypeName = "普通间";
                    } else if ("03".equals(roomType)) {
                        roomTypeName = "VIP房";
                    }
                    mSubmitInfo.setWardTypeName(roomTypeName);
                    // Must precede submitTask, which reads the date back through getExpectDate
                    // when adding the expectDate parameter.
                    mSubmitInfo.setExpectDate(sTime);
                    submitTask();
                }
            }
        });
    }

    private void findView() {
        initActionBar();
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserMobile = (TextView) findViewById(R.id.user_mobile);
        mOrgName = (TextView) findViewById(R.id.org_name);
        mDeptName = (TextView) findViewById(R.id.dept_name);
        mLiaisonName = (TextView) findViewById(R.id.liaison_name);
        mLiaisonMobile = (TextView) findViewById(R.id.liaison_mobile);
        mSingleRoom = (TextView) findViewById(R.id.single_room);
        mNormalRoom = (TextView) findViewById(R.id.normal_room);
        mVipRoom = (TextView) findViewById(R.id.vip_room);
        mAppointmentDate = (TextView) findViewById(R.id.appointment_date);
        mSubmitBtn = (TextView) this.findViewById(R.id.submit_btn);
    }

    private void initActionBar() {
        initToolbar("预约确认");
    }

    //选择预约日期的DatePicker
    private void showDatePicker() {
        View timepickerview = getLayoutInflater().inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        WheelMain wMain = new WheelMain(timepickerview, false);
        wMain.screenheight = screenInfo.getHeight();
        Calendar c = Calendar.getInstance();
        // When sTime holds a valid yyyy-MM-dd date, the calendar starts there; otherwise it keeps
        // the current time. A parse exception is only printed, which also leaves the calendar at
        // now.
        if (!JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
        } else {
            try {
                c.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Taken from the calendar, so these are the previously chosen date when one exists, not
        // necessarily today.
        m_year = c.get(Calendar.YEAR); // 获取当前年份
        m_month = c.get(Calendar.MONTH);// 获取当前月份
        m_day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        DatePickerDialog dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month,
                                          int day) {
                        String mv;
                        // DatePicker months are zero-based, hence the +1. Month and day are padded
                        // to two digits, so month index 2 and day 5 give "-03-05".
                        if ((month + 1) <= 9) {
                            mv = "0" + (month + 1);
                        } else {
                            mv = String.valueOf((month + 1));
                        }

                        String d;
                        if (day <= 9) {
                            d = "0" + day;
                        } else {
                            d = String.valueOf(day);
                        }
                        mAppointmentDate.setText(year + "-" + mv + "-" + d);
                        // Read back from the label so sTime matches exactly what the user sees.
                        sTime = mAppointmentDate.getText().toString();

                        // These updates last only until the next showDatePicker call, which
                        // recomputes the fields from sTime.
                        m_year = year;
                        m_month = month;
                        m_day = day;
                    }
                }, m_year, m_month, m_day);

        DatePicker datePicker = dp.getDatePicker();
        long cuTime = new Date().getTime();//当前的毫秒数
        // The minimum is one hour (3,600,000 ms) before now, so today stays selectable even though
        // the current moment passes while the dialog is open.
        datePicker.setMinDate(cuTime - 1000 * 60 * 60);//设置DatePicker起始日期为当前时间前一小时
        // The 1000L forces long arithmetic: 30 days is 2,592,000,000 ms, which exceeds the int
        // maximum of 2,147,483,647.
        datePicker.setMaxDate(cuTime + 1000L * 3600 * 24 * 30);//三十天后的日期，当前起30天可预约
        dp.show();
    }

    private void submitTask(){
        // The nested "person" payload merges identity and address data from mSubmitInfo with
        // personal details from mUserInfoVo. Age is turned into a string by concatenating it with
        // "".
        SubmitAppointmentPersonVo submitAppointmentPersonVo = new SubmitAppointmentPersonVo();
        submitAppointmentPersonVo.birthplace = mSubmitInfo.getBirthplace();
        submitAppointmentPersonVo.idCardType = mSubmitInfo.getCertificateType();
        submitAppointmentPersonVo.idCardNumber = mSubmitInfo.getCertificateNo();
        submitAppointmentPersonVo.maritalStatus = mUserInfoVo.maritalStatus;
        submitAppointmentPersonVo.nation = mUserInfoVo.nation;
        submitAppointmentPersonVo.patientName = mUserInfoVo.personName;
        submitAppointmentPersonVo.patientAge = mSubmitInfo.getAge()+"";
        submitAppointmentPersonVo.presentAddress = mSubmitInfo.getPresentAddress();
        submitAppointmentPersonVo.placeOfOrigin = mSubmitInfo.getPlaceOfOrigin();
        submitAppointmentPersonVo.profession = mUserInfoVo.profession;
        submitAppointmentPersonVo.workPlace = mUserInfoVo.workPlace;
        submitAppointmentPersonVo.phoneNo = mSubmitInfo.getPatientMobile();

        if (mTask == null) {
            mTask = new NetworkTask();
        }
        // Fields are sent as a JSON body. The contact and relation fields come from mUserInfoVo,
        // while the ward type and expected date come from the values just stored into mSubmitInfo.
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalizationReservation/hospitalizationReservationSubmission")//接口地址
                .addParameter("contacts", mUserInfoVo.contacts)//联系人
                .addParameter("contactsPhone", mUserInfoVo.contactsPhone)//联系人电话
                .addParameter("doctorCode", mSubmitInfo.getDoctorCode())//医生工号
                .addParameter("doctorName", mSubmitInfo.getDoctorName())//医生姓名
                .addParameter("expectDate", mSubmitInfo.getExpectDate())//预计就诊日期
                .addParameter("hospitalCode", mSubmitInfo.getHospitalCode())//医院代码
                .addParameter("hospitalProveCode", mSubmitInfo.getHospitalProveCode())//住院证号码
                .addParameter("relation", mUserInfoVo.relation)//与联系人关系
                .addParameter("wardType", mSubmitInfo.getWardType())//预约病房类型
                .addParameter("person", submitAppointmentPersonVo)
                .onSuccess((msg, data, extra) -> {
                    // On success the server message is shown and the main appointment screen is
                    // started. This screen is not finished here. On failure only the message is
                    // shown, as a long toast.
                    ToastUtil.showShort(msg);
                    Intent intent = new Intent();
                    // Inside the lambda, this still refers to the activity, so it serves as the
                    // Context for the intent.
                    intent.setClass(  this, HospitalizationAppointmentMainActivity.class);
                    startActivity(intent);
                }).onFail((code, msg) -> ToastUtil.showLong(msg)).post(this);

    }
}
