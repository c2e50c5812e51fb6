/*
 * Shows a family member's card application details for confirmation. The user can change nation,
 * sex and birth date and fill in both addresses, and the details are then posted to register an
 * electronic health card. onCreate reads the FamilyVo and authType from the intent, binds the
 * views, fills them from the FamilyVo and registers with EventBus. Nation and sex are picked in
 * DicActivity, and the choice comes back as a DicEvent matched by the NATION or SEX action string.
 * The birth date comes from a TimePickerDialog that calls onDateSet. The next button validates and
 * posts the request, and on success opens ApplyCardInfoSecondActivity.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.cache.CardDictionaryCache;
import com.dallavan.mhealthp.healthcard.common.DicActivity;
import com.dallavan.mhealthp.healthcard.common.DicEvent;
import com.dallavan.mhealthp.healthcard.model.ChoiceItem;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;
import com.dallavan.mhealthp.healthcard.network.NetworkTask;
import com.dallavan.mhealthp.healthcard.utils.CommonUtilx;
import com.dallavan.mhealthp.healthcard.utils.DictionariesUtilx;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认申领信息
 */
public class ApplyCardInfoFirstActivity extends HcardBaseActivity implements OnDateSetListener {
    /**
     * Action codes sent to DicActivity as the "action" extra and matched against DicEvent.type in
     * onChooseResult, so the two codes must stay distinct.
     */
    public static final String NATION = "1";
    public static final String SEX = "2";


    private EditText tv_name;
    private ImageView iv_1;
    private RelativeLayout rl_1;
    private TextView tv_idcard;
    private ImageView iv_2;
    private RelativeLayout rl_2;
    private TextView tv_nation;
    private ImageView iv_3;
    private RelativeLayout rl_3;
    private TextView tv_sex;
    private ImageView iv_4;
    private RelativeLayout rl_4;
    private TextView tv_birth_date;
    private ImageView iv_5;
    private RelativeLayout rl_5;
    private EditText tv_address;
    private ImageView iv_6;
    private RelativeLayout rl_6;
    private EditText tv_work_address;
    private ImageView iv_7;
    private RelativeLayout rl_7;
    private TextView tv_phone;
    private ImageView iv_8;
    private RelativeLayout rl_8;
    private TextView tv_next;

    /**
     * Reused by onDateSet to turn the picker's milliseconds into a date; SaveApplyHealthCardTask
     * uses its own local Calendar instead.
     */
    Calendar calendar = Calendar.getInstance();
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public int m_year;
    public int m_month;
    public int m_day;

    LayoutInflater mInflater;
    InputMethodManager imm;

    String sTime = "";

    /**
     * Set once in initData from the intent; setView and the request read it, and it is passed
     * unchanged to the next screen.
     */
    private FamilyVo family;
    /**
     * 0, which is also the default when the extra is absent, selects the validate-and-save path of
     * the next button.
     */
    private int authType;

    /**
     * Time of the last accepted back tap, used to ignore repeats within 500 ms.
     */
    private long lastTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_confirm_apply_info_first);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData must run before setView, which reads family, and initView must run before
        // setOnClick and setView, which touch the views.
        initData();
        initView();
        setOnClick();
        setView();

        // The guard avoids registering twice, which EventBus rejects with an exception; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private void setView() {
        // Without a FamilyVo the fields stay empty and nationalityResult and sexResult stay null.
        if (family == null) return;
        tv_name.setText(family.personName);
        // Shows the certificate type label and a masked number; the request later sends the full
        // number from family.certificate, not this text.
        tv_idcard.setText(DictionariesUtilx.getIdtype(family.certificate.certificateType) + "-" + CommonUtilx.getCardStrToHide(family.certificate.certificateNo));
        // A missing nation falls back to the 汉族 item, so once the family check passes
        // nationalityResult is not null and its index is available for the request.
        if (StringUtilx.isEmpty(family.nation)) {
            nationalityResult = new ChoiceItem("01", "汉族");
        } else {
            nationalityResult = new ChoiceItem(family.nation, family.nationText);
        }
        tv_nation.setText(nationalityResult.itemName);

        //返回数据是 yyyyMMdd
        tv_birth_date.setText(!StringUtilx.isEmpty(family.dob) ? DateUtil.formatDateStr(family.dob, "yyyyMMdd", "yyyy-MM-dd ") : "");
        // sexResult is only set when the family has a sex code; otherwise the sex picker is opened
        // with a null result.
        if (!StringUtilx.isEmpty(family.sex)) {
            sexResult = new ChoiceItem(family.sex, family.getSexValue());
        }
        // The save step maps this label text back to a code, so it must read 男 for the male value
        // 1 to be sent.
        tv_sex.setText(family.getSexValue());
        tv_phone.setText(CommonUtilx.getPhoneStr(family.phoneNo));
        if (!StringUtilx.isEmpty(family.address)) {
            tv_address.setText(family.address);
        }
        if (!StringUtilx.isEmpty(family.workaddress)) {
            tv_work_address.setText(family.workaddress);
        }
    }


    /**
     * Name and ID only answer taps with a notice; rl_3, rl_4 and rl_5 open the nation picker, the
     * sex picker and the date picker.
     */
    private void setOnClick() {
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ApplyCardInfoFirstActivity.this, "姓名不能修改", Toast.LENGTH_SHORT).show();
            }
        });
        tv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ApplyCardInfoFirstActivity.this, "证件号不能修改", Toast.LENGTH_SHORT).show();
            }
        });

        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DicActivity.class);
                // The current nationalityResult is passed so the list can show the existing
                // choice; the pick comes back asynchronously through onChooseResult, not as an
                // activity result.
                intent.putExtra("title", "名族");
                intent.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                intent.putExtra("result", nationalityResult);
                intent.putExtra("action", NATION);
                startActivity(intent);
            }
        });

        rl_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });
        rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DicActivity.class);
                intent.putExtra("title", "性别");
                intent.putExtra("data", CardDictionaryCache.getInstance().getSexList());
                intent.putExtra("result", sexResult);
                intent.putExtra("action", SEX);
                startActivity(intent);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only authType 0 validates and submits; any other value only shows a notice for
                // each empty address field.
                if (authType == 0) {
                    if (validate()) {
                        SaveApplyHealthCardTask();

                    }
                } else {
                    if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
                        ToastUtil.showLong("请填写居住地址");
                    }
                    if (TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
                        ToastUtil.showLong("请填写工作单位地址");
                    }
                }
            }
        });
    }

    /**
     * Created lazily on the first save and reused for later ones.
     */
    private NetworkTask mSaveCardInfoTask;

    private void SaveApplyHealthCardTask() {
        // The loading dialog is closed in both the success and the fail callback.
        showLoadingDialogx();

        // registerTime is the current local time as a 14-digit string running from year to
        // seconds.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); //设置日期格式
        Calendar calendar = Calendar.getInstance();
        String dateName = df.format(calendar.getTime());

        if (mSaveCardInfoTask == null) {
            mSaveCardInfoTask = new NetworkTask();
        }
        // isJkcsProject chooses between a generic endpoint routed by the two service headers and a
        // dedicated REST path.
        mSaveCardInfoTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/registerElectronicHealthCard");
        if (isJkcsProject()) {
            mSaveCardInfoTask.addHeader("X-Service-Id", "hcn.ehcService").addHeader("X-Service-Method", "addEhcInfo");
        }
        // gender is derived from the shown label: 男 gives 1 and any other text gives 2. birthday
        // is converted from the displayed yyyy-MM-dd back to eight-digit yyyyMMdd, and trim first
        // removes the trailing space that setView's display pattern leaves, so the text still
        // parses. nation comes from nationalityResult.index, not the shown name.
        mSaveCardInfoTask.addParameter("registerNo", "")
                .addParameter("patientId", family.mpiId)
                .addParameter("registerTime", dateName)
                .addParameter("applyType", "1")
                .addParameter("idType", family.certificate.certificateType)
                .addParameter("idNo", family.certificate.certificateNo)
                .addParameter("name", tv_name.getText().toString().trim())
                .addParameter("gender", tv_sex.getText().toString().trim().equals("男") ? "1" : "2")
                .addParameter("nation", nationalityResult.index)
                .addParameter("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"))
                .addParameter("cellphone", family.phoneNo)
                .addParameter("address", tv_address.getText().toString().trim())
                .addParameter("unit", tv_work_address.getText().toString().trim())
                .onSuccess((msg, data, extra) -> {
                    closeLoadingDialogx();
                    ToastUtil.showLong("保存成功");
                    // Only the original FamilyVo is forwarded; the edited fields go to the server,
                    // not to the next screen.
                    Intent intent = new Intent(mContext, ApplyCardInfoSecondActivity.class);
                    intent.putExtra("family", family);
                    startActivity(intent);
                })
                .onFail((code, msg) -> {
                    // On failure only the dialog is closed, and the form keeps what was entered
                    // for a retry.
                    closeLoadingDialogx();
                })
                .post(this);
    }

    /**
     * Checks run in the order name, sex, home address, work address and stop at the first empty
     * one, so only one notice shows per tap; nation and birth date are not checked.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tv_name.getText().toString().trim())) {
            ToastUtil.showLong("请填写姓名");
            return false;
        }
        if (TextUtils.isEmpty(tv_sex.getText().toString().trim())) {
            ToastUtil.showLong("请填写性别");
            return false;
        }
        if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
            ToastUtil.showLong("请填写居住地址");
            return false;
        }
        if (TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
            ToastUtil.showLong("请填写工作单位地址");
            return false;
        }
        return true;
    }


    private void initData() {
        // getSerializableExtra returns null when the extra is absent, and setView then leaves the
        // form empty.
        this.family = (FamilyVo) getIntent().getSerializableExtra("family");
        authType = getIntent().getIntExtra("authType", 0);
    }

    private void initView() {
        tv_name = findViewById(R.id.tv_name);
        iv_1 = findViewById(R.id.iv_1);
        rl_1 = findViewById(R.id.rl_1);
        tv_idcard = findViewById(R.id.tv_idcard);
        iv_2 = findViewById(R.id.iv_2);
        rl_2 = findViewById(R.id.rl_2);
        tv_nation = findViewById(R.id.tv_nation);
        iv_3 = findViewById(R.id.iv_3);
        rl_3 = findViewById(R.id.rl_3);
        tv_sex = findViewById(R.id.tv_sex);
        iv_4 = findViewById(R.id.iv_4);
        rl_4 = findViewById(R.id.rl_4);
        tv_birth_date = findViewById(R.id.tv_birth_date);
        iv_5 = findViewById(R.id.iv_5);
        rl_5 = findViewById(R.id.rl_5);
        tv_address = findViewById(R.id.tv_address);
        iv_6 = findViewById(R.id.iv_6);
        rl_6 = findViewById(R.id.rl_6);
        tv_work_address = findViewById(R.id.tv_work_address);
        iv_7 = findViewById(R.id.iv_7);
        rl_7 = findViewById(R.id.rl_7);
        tv_phone = findViewById(R.id.tv_phone);
        iv_8 = findViewById(R.id.iv_8);
        rl_8 = findViewById(R.id.rl_8);
        tv_next = findViewById(R.id.tv_next);

        this.initToolbar("确认申领卡信息");
        // Debounces the back arrow: with taps at 1000 ms and 1300 ms the second is ignored, since
        // 300 is not over 500. lastTime starts at 0, so the first tap always finishes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime > 500) {
                    lastTime = currentTime;
                    finish();
                }
            }
        });
    }


    /**
     * Current nation and sex choices; each is replaced by setView or onChooseResult and sent back
     * to DicActivity as the preselection.
     */
    private ChoiceItem nationalityResult;
    private ChoiceItem sexResult;

    private void showBirthdayPicker() {
        // A new dialog is built on each tap, and its callback is this activity, so a confirmed
        // choice arrives in onDateSet.
        final TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择查询时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setThemeColor(getResources().getColor(R.color.actionbar_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .build();
        mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The chosen instant is shown as yyyy-MM-dd with no trailing space, which the save step
        // parses back after trim.
        calendar.setTimeInMillis(millseconds);
        tv_birth_date.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
    }


    /**
     * Delivered on the main thread so views can be updated directly; events whose type is neither
     * NATION nor SEX are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseResult(DicEvent event) {
        switch (event.type) {
            case NATION:
                nationalityResult = event.resultItem;
                tv_nation.setText(nationalityResult.itemName);
                break;
            case SEX:
                sexResult = event.resultItem;
                tv_sex.setText(sexResult.itemName);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so EventBus keeps no
        // reference to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
