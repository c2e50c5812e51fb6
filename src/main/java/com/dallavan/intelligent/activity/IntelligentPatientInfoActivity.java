/*
 * Collects the patient's sex and birth date for the guided-triage web page, then opens
 * IntelligentActivity with a page URL built from them. When a logged-in user has an ID card
 * number, both values are prefilled from the stored profile; otherwise male is preselected and the
 * birthday is left blank. Tapping an avatar switches the highlighted sex and the matching
 * dictionary entry, and the birthday picker is built on first use. Confirm requires a birthday and
 * converts it to an age in months for the URL. An appointment-success event closes the screen.
 */
package com.dallavan.intelligent.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.picker.TimePickerView;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.Dictionary;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DictionaryVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.intelligent.R;

import java.util.Date;

/**
 * 智能导诊患者信息
 */
@Route(path = "/intelligent/IntelligentPatientInfoActivity")
public class IntelligentPatientInfoActivity extends BaseActivity {

    private TextView mFemaleTv;
    private TextView mMaleTv;
    private TextView mBirthdayTv;
    private RoundTextView mConfirmTv;
    private CircleImageView mFemaleIv;
    private CircleImageView mMaleIv;
    private ImageView mFemaleSelectIv;
    private ImageView mMaleSelectIv;

    private TimePickerView mBirthdayPickerView;

    /**
     * Entry from Dictionary.getSexList() for the highlighted avatar: index 0 goes with male, index
     * 1 with female. Its iid becomes the gender URL parameter.
     */
    private DictionaryVo mSexVo;
    /**
     * Birthday as yyyy-MM-dd. It stays null until prefilled or picked, and confirm refuses to
     * proceed while it is empty.
     */
    private String mBirthdayStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_activity_patient_info);

        initView();
        setClick();
    }

    private void initView() {
        initToolbar("智能导诊");

        mFemaleTv = (TextView) findViewById(R.id.female_tv);
        mMaleTv = (TextView) findViewById(R.id.male_tv);
        mBirthdayTv = (TextView) findViewById(R.id.birthday_tv);
        mConfirmTv = (RoundTextView) findViewById(R.id.confirm_tv);

        mFemaleIv = (CircleImageView) findViewById(R.id.female_iv);
        mMaleIv = (CircleImageView) findViewById(R.id.male_iv);

        mFemaleSelectIv = (ImageView) findViewById(R.id.female_select_iv);
        mMaleSelectIv = (ImageView) findViewById(R.id.male_select_iv);

        // 回显数据
        if (LocalData.isLogin()
                && !TextUtils.isEmpty(LocalData.getLoginUser().idcard)) {
            LoginUserVo userVo = LocalData.getLoginUser();
            // Prefilled from the stored user: sexcode 1 selects male and any other value selects
            // female.
            if (userVo.sexcode == 1) {
                setMaleSelected();
            } else {
                setFemaleSelected();
            }
            // The stored birthdate is formatted as yyyy-MM-dd so it matches what the picker writes
            // and what getAgeMonths parses.
            mBirthdayStr = DateUtil.getDateTime("yyyy-MM-dd", userVo.birthdate);
            mBirthdayTv.setText(mBirthdayStr);
        } else {
            // Without a usable profile, male is preselected and the birthday stays empty.
            setMaleSelected();
        }
    }

    private void setFemaleSelected() {
        // The other option is un-highlighted first, so only one avatar shows the selected style.
        setSexUnSelected(mMaleIv, mMaleSelectIv, mMaleTv);
        setSexSelected(mFemaleIv, mFemaleSelectIv, mFemaleTv);
        mSexVo = Dictionary.getSexList().get(1);
    }

    private void setMaleSelected() {
        setSexUnSelected(mFemaleIv, mFemaleSelectIv, mFemaleTv);
        setSexSelected(mMaleIv, mMaleSelectIv, mMaleTv);
        mSexVo = Dictionary.getSexList().get(0);
    }

    /**
     * 设置点击事件
     */
    private void setClick() {
        mFemaleIv.setOnClickListener(v -> setFemaleSelected());
        mMaleIv.setOnClickListener(v -> setMaleSelected());
        findViewById(R.id.birthday_layout).setOnClickListener(v -> {
            // The picker is built on the first tap and kept for later taps.
            if (mBirthdayPickerView == null) {
                initBirthdayPicker();
            }
            mBirthdayPickerView.show();
        });
        RxUtil.setOnClickListener(mConfirmTv, v -> {
            if (TextUtils.isEmpty(mBirthdayStr)) {
                ToastUtil.showShort("请选择出生日期");
                return;
            }
            // Example: a birthday about 100 days ago gives ageMonth=3, because getAgeMonths counts
            // 30-day months.
            String url = "https://h5.witspring.com/dlszxyy/view/home?gender=" + mSexVo.iid + "&ageMonth=" + getAgeMonths() + "&channel_id=DLSZXYY";
            ARouter.getInstance().build("/intelligent/IntelligentActivity")
                    .withString("title", "智能导诊")
                    .withString("url", url)
                    .navigation();
        });
    }

    private void setSexSelected(CircleImageView sexIv, ImageView sexSelectIv, TextView sexTv) {
        sexIv.setBorderColor(ContextCompat.getColor(mContext, R.color.main));
        sexSelectIv.setVisibility(View.VISIBLE);
        sexTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        sexTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setSexUnSelected(CircleImageView sexIv, ImageView sexSelectIv, TextView sexTv) {
        sexIv.setBorderColor(Color.TRANSPARENT);
        sexSelectIv.setVisibility(View.GONE);
        sexTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        sexTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * 设置出生日期Picker
     */
    private void initBirthdayPicker() {
        mBirthdayPickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        mBirthdayPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mBirthdayPickerView.setCyclic(false);
        mBirthdayPickerView.setTitle("请选择出生日期");
        mBirthdayPickerView.setCancelable(true);
        mBirthdayPickerView.setOnTimeSelectListener(date -> {
            String newDate = DateUtil.dateFormat(date, "yyyy-MM-dd");
            // Dates that DateUtil.isAfterToday flags are rejected with a toast, and the previous
            // birthday is kept.
            if (DateUtil.isAfterToday(newDate)) {
                ToastUtil.showShort("无法选择今天及以后的日期");
                return;
            }
            mBirthdayStr = newDate;
            mBirthdayTv.setText(mBirthdayStr);
        });
    }

    private long getAgeMonths() {
        Date birthDate = DateUtil.getDateTime("yyyy-MM-dd", mBirthdayStr);
        if (birthDate != null) {
            long currentMillis = System.currentTimeMillis();
            long birthMillis = birthDate.getTime();
            long diff = currentMillis - birthMillis;
            // Counts 30-day months with integer division, so a gap of 365 days gives 12 and a gap
            // of 59 days gives 1.
            return diff / 30 / 24 / 60 / 60 / 1000;
        }
        // Returned when mBirthdayStr cannot be parsed to a date.
        return 0;
    }

    @Override
    public void onEventBus(Event event) {
        // Closes this step once an appointment has been made.
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
