/*
 * Provides a shared form screen for viewing, editing or adding a contact. onCreate reads the
 * FamilyVo and mode flags from the intent, binds the views, wires the listeners, and creates the
 * save and delete tasks. Relation, certificate type and sex come from pickers that are built on
 * first use and backed by Dictionary lists; each stores the chosen entry and its index. When focus
 * leaves a valid 18-character certificate number, birthday and sex are filled in from it. The Save
 * menu item runs checkInput, which calls the subclass's save() once every check passes, and
 * showFamilyInfo fills, and optionally locks, the form from mFamilyVo.
 */
package com.dallavan.family.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.baselib.view.picker.TimePickerView;
import com.dallavan.common.Dictionary;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DictionaryVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;

/**
 * 就诊人详情基类
 */
public abstract class BaseFamilyInfoActivity extends BaseActivity {
    protected EditText mNameEdt;
    protected TextView mRelationTv, mCertificateTypeTv, mSexTv, mBirthdayTv, mDeleteFamilyTv;
    protected EditText mCertificateNumEdt;
    protected EditText mMobileEdt;
    protected EditText mAddress;
    /**
     * Mirrors the certificate number field's text through the textChanges subscription in
     * setBaseClick; the focus listener and checkInput read this copy rather than the view.
     */
    protected String mCertificateNum;
    protected LinearLayout mRelationLayout, mCertificateTypeLayout, mSexLayout, mBirthdayLayout, mSetDefaultFamilyLayout, mBottomLayout;
    protected ImageView mRelationArrowIv, mCertificateTypeArrowIv, mSexArrowIv, mBirthdayArrowIv, mSetDefaultFamilyIv;

    protected ArrayList<String> mRelationList, mCertificateTypeList, mSexList;
    protected OptionsPickerView<String> mRelationPickerView, mCertificateTypePickerView, mSexPickerView;
    protected TimePickerView mBirthdayPickerView;

    /**
     * Certificate type starts as the first dictionary entry, so a type is already shown and
     * selected; relation and sex stay null until a user picks them or showFamilyInfo sets them.
     */
    protected DictionaryVo mRelationVo, mCertificateTypeVo = Dictionary.getCertificateTypeList().get(0), mSexVo;
    protected FamilyVo mFamilyVo;
    /**
     * Index of each last pick, used to preselect that picker when it reopens; all start at 0.
     */
    protected int mCurrentCertificateTypePosition, mCurrentRelationPosition, mCurrentSexPosition;
    /**
     * Birthday in yyyy-MM-dd form, shared by the birthday picker, the certificate-number autofill
     * and showFamilyInfo; it starts empty.
     */
    protected String mBirthdayStr = "";
    /**
     * Mode flags, each read from an intent extra in onCreate with a default of false; they decide
     * which checks run and whether the Save item appears.
     */
    protected boolean mIsAddFamily, mIsModifyFamily, mIsCanModify, mIsFromMyFragment = false;
    protected NetworkTask mSaveTask, mDeleteTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_family_info);
        mFamilyVo = getIntent().getParcelableExtra("familyVo");
        mIsAddFamily = getIntent().getBooleanExtra("isAddFamily", false);
        mIsModifyFamily = getIntent().getBooleanExtra("isModifyFamily", false);
        mIsCanModify = getIntent().getBooleanExtra("isCanModify", false);
        mIsFromMyFragment = getIntent().getBooleanExtra("isFromMyFragment", false);
        // Views must be bound before setBaseClick attaches listeners to them.
        initBaseView();
        setBaseClick();
        // The tasks are created after the views, so a subclass can use mSaveTask and mDeleteTask
        // only after super.onCreate returns.
        mSaveTask = new NetworkTask();
        mDeleteTask = new NetworkTask();
    }

    private void initBaseView() {
        mNameEdt = findViewById(R.id.name_edt);
        mRelationTv = findViewById(R.id.relation_tv);
        mRelationLayout = findViewById(R.id.relation_layout);
        mCertificateTypeTv = findViewById(R.id.certificate_type_tv);
        mCertificateTypeLayout = findViewById(R.id.certificate_type_layout);
        mCertificateNumEdt = findViewById(R.id.certificate_num_edt);
        mSexTv = findViewById(R.id.sex_tv);
        mSexLayout = findViewById(R.id.sex_layout);
        mBirthdayTv = findViewById(R.id.birthday_tv);
        mBirthdayLayout = findViewById(R.id.birthday_layout);
        mMobileEdt = findViewById(R.id.mobile_edt);
        mAddress = findViewById(R.id.address_edt);
        mSetDefaultFamilyLayout = findViewById(R.id.set_default_family_layout);
        mSetDefaultFamilyIv = findViewById(R.id.set_default_family_iv);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mDeleteFamilyTv = findViewById(R.id.delete_family_tv);

        mRelationArrowIv = findViewById(R.id.relation_arrow_iv);
        mCertificateTypeArrowIv = findViewById(R.id.certificate_type_arrow_iv);
        mSexArrowIv = findViewById(R.id.sex_arrow_iv);
        mBirthdayArrowIv = findViewById(R.id.birthday_arrow_iv);

        // Shows the default certificate type from the field initializer.
        mCertificateTypeTv.setText(mCertificateTypeVo.title);

        findViewById(R.id.tips_tv).setVisibility(View.VISIBLE);
    }

    @SuppressLint("CheckResult")
    private void setBaseClick() {
        // textChanges emits the current text as soon as it is subscribed, so mCertificateNum holds
        // the field's initial text before any listener reads it.
        RxTextView.textChanges(mCertificateNumEdt)
                .map(CharSequence::toString)
                .subscribe(s -> mCertificateNum = s);
        /*
         * 身份证号失焦后获取生日和性别
         */
        mCertificateNumEdt.setOnFocusChangeListener((v, hasFocus) -> {
            // Autofill runs only when focus leaves the field, the text has 18 characters, the
            // selected type has iid 1 and IdCardUtil accepts the number; it overwrites any
            // birthday and sex chosen earlier.
            if (!hasFocus && mCertificateNum.length() == 18
                    && mCertificateTypeVo.iid == 1 && IdCardUtil.isIdCardValid(mCertificateNum)) {
                mBirthdayStr = IdCardUtil.getBirthDay(mCertificateNum);
                mBirthdayTv.setText(mBirthdayStr);
                // Sex becomes the first Dictionary sex entry when getSex returns 男 and the second
                // entry otherwise.
                if (IdCardUtil.getSex(mCertificateNum).equals("男")) {
                    mSexVo = Dictionary.getSexList().get(0);
                } else {
                    mSexVo = Dictionary.getSexList().get(1);
                }
                mSexTv.setText(mSexVo.title);
            }
        });

        mCertificateTypeLayout.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);

            // The title list is built from the dictionary once and then reused. The picker is also
            // created once, but its items and selection are reset on every open so it starts at
            // the last chosen index.
            if (mCertificateTypeList == null || mCertificateTypeList.size() == 0) {
                mCertificateTypeList = formatPickerList(Dictionary.getCertificateTypeList());
            }
            if (mCertificateTypePickerView == null) {
                initCertificateTypePicker();
            }
            mCertificateTypePickerView.setPicker(mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });

        mRelationLayout.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);

            if (mRelationList == null || mRelationList.size() == 0) {
                mRelationList = formatPickerList(Dictionary.getRelationList());
            }
            if (mRelationPickerView == null) {
                initRelationPicker();
            }
            mRelationPickerView.setPicker(mRelationList);
            mRelationPickerView.setCyclic(false);
            mRelationPickerView.setSelectOptions(mCurrentRelationPosition);
            mRelationPickerView.show();
        });

        mSexLayout.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);

            if (mSexList == null || mSexList.size() == 0) {
                mSexList = formatPickerList(Dictionary.getSexList());
            }
            if (mSexPickerView == null) {
                initSexPicker();
            }
            mSexPickerView.setPicker(mSexList);
            mSexPickerView.setCyclic(false);
            mSexPickerView.setSelectOptions(mCurrentSexPosition);
            mSexPickerView.show();
        });

        mBirthdayLayout.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(this);

            if (mBirthdayPickerView == null) {
                initBirthdayPicker();
            }
            // The picker opens at the current birthday, parsed from mBirthdayStr with the same
            // yyyy-MM-dd pattern the picker writes.
            mBirthdayPickerView.setTime(DateUtil.getDateTime("yyyy-MM-dd", mBirthdayStr));
            mBirthdayPickerView.show();
        });
    }

    /**
     * 生日选择
     */
    private void initBirthdayPicker() {
        mBirthdayPickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        mBirthdayPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mBirthdayPickerView.setCyclic(false);
        mBirthdayPickerView.setTitle(getString(R.string.family_select_birthday_please));
        mBirthdayPickerView.setCancelable(true);
        mBirthdayPickerView.setOnTimeSelectListener(date -> {
            String newDate = DateUtil.dateFormat(date, "yyyy-MM-dd");
            // A date after today is rejected with a toast and the previous birthday is kept.
            if (DateUtil.isAfterToday(newDate)) {
                ToastUtil.showShort(getString(R.string.family_can_not_select_later_date));
                return;
            }
            mBirthdayStr = newDate;
            mBirthdayTv.setText(mBirthdayStr);
        });
    }

    /**
     * 性别选择
     */
    private void initSexPicker() {
        mSexPickerView = new OptionsPickerView<>(mContext);
        mSexPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mSexPickerView.setCancelable(true);
        mSexPickerView.setTitle(getString(R.string.family_select_sex_please));
        mSexPickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            // The index is stored so the next open preselects it. The entry is read from the same
            // dictionary list the picker titles came from, so the position maps straight back to
            // the entry.
            mCurrentSexPosition = options1;
            mSexVo = Dictionary.getSexList().get(options1);
            mSexTv.setText(mSexVo.title);
        });
    }

    /**
     * 关系选择
     */
    private void initRelationPicker() {
        mRelationPickerView = new OptionsPickerView<>(mContext);
        mRelationPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mRelationPickerView.setCancelable(true);
        mRelationPickerView.setTitle(getString(R.string.family_select_relation_please));
        mRelationPickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            // Same pattern as the sex picker: store the index for reopening, then take the
            // matching dictionary entry.
            mCurrentRelationPosition = options1;
            mRelationVo = Dictionary.getRelationList().get(options1);
            mRelationTv.setText(mRelationVo.title);
        });
    }

    /**
     * 证件类型
     */
    private void initCertificateTypePicker() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mCertificateTypePickerView.setCancelable(true);
        mCertificateTypePickerView.setTitle(getString(R.string.family_select_certification_type_please));
        mCertificateTypePickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            // Replaces mCertificateTypeVo with the chosen entry, which changes whether the iid-1
            // validity check and autofill apply.
            mCurrentCertificateTypePosition = options1;
            mCertificateTypeVo = Dictionary.getCertificateTypeList().get(options1);
            mCertificateTypeTv.setText(mCertificateTypeVo.title);
        });
    }

    /**
     * Maps each dictionary entry to its title in order, so a picker index equals the dictionary
     * position; for example, entries [A, B] give titles ["A", "B"], and picking index 1 selects B.
     */
    private ArrayList<String> formatPickerList(ArrayList<DictionaryVo> list) {
        ArrayList<String> res = new ArrayList<>();
        for (DictionaryVo vo : list) {
            res.add(vo.title);
        }
        return res;
    }

    /**
     * Checks run in this order and stop at the first failure, which shows a toast and, for text
     * fields, opens the keyboard on that field: name, certificate number, ID validity, sex,
     * birthday, relation, mobile presence and format, then address. save() runs only when all of
     * them pass.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(mNameEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_input_name_please));
            KeyboardUtil.showSoftInput(mContext, mNameEdt);
            return;
        }
        if (TextUtils.isEmpty(mCertificateNumEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_input_certification_number_please));
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            return;
        }
        // The validity check applies only to certificate type iid 1, so other types accept any
        // non-empty number.
        if (mCertificateTypeVo.iid == 1 && !IdCardUtil.isIdCardValid(mCertificateNum)) {
            ToastUtil.showShort(getString(R.string.family_input_correct_certification_number_please));
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            return;
        }
        if (TextUtils.isEmpty(mSexTv.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_select_sex_please));
            return;
        }
        if (TextUtils.isEmpty(mBirthdayTv.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_select_birthday_please));
            return;
        }
        // Relation is required only in add mode.
        if (mIsAddFamily && TextUtils.isEmpty(mRelationTv.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_select_relation_please));
            return;
        }
        // Mobile is required, and its format checked, only in add or modify mode; otherwise it may
        // be empty.
        if (mIsAddFamily || mIsModifyFamily) {
            if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
                ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
                KeyboardUtil.showSoftInput(mContext, mMobileEdt);
                return;
            }
            if (!StringUtil.isMobileNum(mMobileEdt.getText().toString())) {
                ToastUtil.showShort(getString(R.string.common_input_correct_mobile_number_please));
                KeyboardUtil.showSoftInput(mContext, mMobileEdt);
                return;
            }
        }
        if (TextUtils.isEmpty(mAddress.getText().toString())) {
            ToastUtil.showShort(getString(R.string.family_input_address_please));
            return;
        }
        save();
    }

    protected abstract void save();

    @SuppressLint("CheckResult")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Save action appears only when the record may be modified or a new one is being
        // added, so otherwise checkInput cannot be reached from the menu.
        if (mIsCanModify || mIsAddFamily) {
            getMenuInflater().inflate(R.menu.common_menu_tv, menu);
            MenuItem menuItem = menu.findItem(R.id.item_common);
            TextView saveTv = (TextView) menuItem.getActionView();
            saveTv.setText(getString(R.string.common_save));
            // The save tap runs checkInput, and never calls save() directly, so validation always
            // comes first.
            RxUtil.setOnClickListener(saveTv, v -> checkInput());
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills every field from mFamilyVo, which must be non-null; relation and cardtype go through
     * Integer.parseInt, so text that is not a number throws NumberFormatException. When
     * mIsCanModify is false, each field is greyed, its row made unclickable or unfocusable, and
     * its arrow hidden.
     */
    protected void showFamilyInfo() {
        mNameEdt.setText(mFamilyVo.realname);
        if (!mIsCanModify) {
            mNameEdt.setFocusable(false);
            mNameEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        }
        // The logged-in user's own record has no relation row, and its bottom layout is hidden at
        // the end of this method.
        if (mFamilyVo.isLoginUser()) {
            mRelationLayout.setVisibility(View.GONE);
        } else {
            mRelationLayout.setVisibility(View.VISIBLE);
            // A new DictionaryVo carrying only the iid is enough for a save that sends relation
            // iid; the displayed title comes from Dictionary.getRelation instead.
            mRelationVo = new DictionaryVo();
            mRelationVo.iid = Integer.parseInt(mFamilyVo.relation);
            mRelationTv.setText(Dictionary.getRelation(Integer.parseInt(mFamilyVo.relation)));
            if (!mIsCanModify) {
                mRelationTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
                mRelationLayout.setClickable(false);
                mRelationArrowIv.setVisibility(View.INVISIBLE);
            }
        }
        mCertificateTypeTv.setText(Dictionary.getCertificateType(Integer.parseInt(mFamilyVo.cardtype)));
        // Only the iid of mCertificateTypeVo is updated, which is the value checkInput's type
        // check and save read.
        mCertificateTypeVo.iid = Integer.parseInt(mFamilyVo.cardtype);
        if (!mIsCanModify) {
            mCertificateTypeTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mCertificateTypeLayout.setClickable(false);
            mCertificateTypeArrowIv.setVisibility(View.INVISIBLE);
        }
        mCertificateNumEdt.setText(mFamilyVo.idcard);
        if (!mIsCanModify) {
            mCertificateNumEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mCertificateNumEdt.setFocusable(false);
        }
        mSexTv.setText(Dictionary.getSex(mFamilyVo.sexcode));
        mSexVo = new DictionaryVo();
        mSexVo.iid = mFamilyVo.sexcode;
        if (!mIsCanModify) {
            mSexTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mSexLayout.setClickable(false);
            mSexArrowIv.setVisibility(View.INVISIBLE);
        }
        mBirthdayStr = mFamilyVo.getBirthday();
        mBirthdayTv.setText(mBirthdayStr);
        if (!mIsCanModify) {
            mBirthdayTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mBirthdayLayout.setClickable(false);
            mBirthdayArrowIv.setVisibility(View.INVISIBLE);
        }
        mMobileEdt.setText(mFamilyVo.mobile);
        if (!mIsCanModify) {
            mMobileEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mMobileEdt.setFocusable(false);
        }
        // A null address leaves the field's current text in place.
        if (mFamilyVo.address != null) {
            mAddress.setText(mFamilyVo.address);
        }
        if (!mIsCanModify) {
            mAddress.setFocusable(false);
            mAddress.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        }
        // The bottom layout is shown only for contacts other than the logged-in user.
        mBottomLayout.setVisibility(mFamilyVo.isLoginUser() ? View.GONE : View.VISIBLE);
    }

}
