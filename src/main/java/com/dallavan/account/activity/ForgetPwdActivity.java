/*
 * Lets a user set a new password by proving ownership of a mobile number with an SMS code.
 * onCreate binds the views, then setClick wires every interaction. Clicks on the get-code and
 * submit buttons are throttled, then passed through a validator that returns an empty Observable
 * to stop the chain or a single true to continue. Only valid clicks reach getVerifyCode or submit,
 * which post form requests through lazily created, reused NetworkTask instances. The two eye icons
 * keep their show/hide state in their view tags.
 */
package com.dallavan.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.account.R;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxCountDownHelper;
import com.dallavan.common.util.StringUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

@Route(path = "/account/ForgetPwdActivity")
public class ForgetPwdActivity extends BaseActivity {
    private EditText mMobileEdt;
    private ImageView mClearIv;
    private RoundTextView mGetCodeTv;
    /**
     * Created on the first get-code request and reused for later ones.
     */
    private NetworkTask mGetCodeTask;
    /**
     * Created on the first submit and also cancelled from the loading dialog's cancel callback.
     */
    private NetworkTask mSubmitTask;
    private EditText mVerifyCodeEdt;
    private EditText mPwdEdt;
    private ImageView mPwdShowIv;
    private EditText mConfirmPwdEdt;
    private ImageView mConfirmPwdShowIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_forget_pwd);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.account_forget_pwd));
        mMobileEdt = findViewById(R.id.mobile_edt);
        mClearIv = findViewById(R.id.clear_iv);
        mVerifyCodeEdt = findViewById(R.id.verify_code_edt);
        mGetCodeTv = findViewById(R.id.get_code_tv);
        mPwdEdt = findViewById(R.id.pwd_edt);
        mPwdShowIv = findViewById(R.id.pwd_show_iv);
        mConfirmPwdEdt = findViewById(R.id.confirm_pwd_edt);
        mConfirmPwdShowIv = findViewById(R.id.confirm_pwd_show_iv);

        // The click listeners unbox these tags to a boolean, so they must hold a Boolean before
        // any click arrives.
        mPwdShowIv.setTag(false);
        mConfirmPwdShowIv.setTag(false);
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // textChanges emits the current text on subscribe, so the clear icon starts hidden for an
        // empty field and appears only while text is present.
        RxTextView.textChanges(mMobileEdt)
                .map(CharSequence::toString)
                .subscribe(s -> mClearIv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE));
        // Clearing the text emits an empty string through the subscription above, which hides the
        // icon again.
        mClearIv.setOnClickListener(v -> mMobileEdt.setText(""));

        // Each tap flips between a masked and a visible password input type, swaps the icon and
        // stores the opposite state back in the tag.
        mPwdShowIv.setOnClickListener(v -> {
            Boolean showPwd = (Boolean) mPwdShowIv.getTag();
            if (showPwd) {
                // 隐藏密码
                mPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                // 显示密码
                mPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            Editable editable = mPwdEdt.getText();
            Selection.setSelection(editable, editable.length());
            mPwdShowIv.setTag(!showPwd);
        });

        // Same toggle as above, applied to the confirm-password field and its own tag.
        mConfirmPwdShowIv.setOnClickListener(v -> {
            Boolean showPwd = (Boolean) mConfirmPwdShowIv.getTag();
            if (showPwd) {
                // 隐藏密码
                mConfirmPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mConfirmPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                // 显示密码
                mConfirmPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mConfirmPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            Editable editable = mConfirmPwdEdt.getText();
            Selection.setSelection(editable, editable.length());
            mConfirmPwdShowIv.setTag(!showPwd);
        });


        // throttleFirst keeps the first click in each one-second window. An invalid form yields an
        // empty Observable, so getVerifyCode never runs for it. bindToLifecycle ends the stream
        // with the activity.
        RxView.clicks(mGetCodeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getMobileValidObservable())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> getVerifyCode());
        // Same pattern as the get-code button: only a form that passes every check reaches submit.
        RxView.clicks(findViewById(R.id.submit_tv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getSubmitValidObservable())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> submit());
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast, opens the keyboard on the
     * offending field and emits nothing. Empty fields are checked in screen order, then the
     * password length, then that both passwords match, then the StringUtil.isLegalPwd rule. For
     * example, "abc12" with a matching confirmation fails the length check, so isLegalPwd is never
     * called.
     */
    private ObservableSource<Boolean> getSubmitValidObservable() {
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        } else if (TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_verify_code_please));
            KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
            return Observable.empty();
        } else if (TextUtils.isEmpty(mPwdEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.account_input_new_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        } else if (TextUtils.isEmpty(mConfirmPwdEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.account_input_confirm_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return Observable.empty();

        } else {
            String pwd = mPwdEdt.getText().toString();
            // The accepted range is inclusive: 6 characters passes and 5 or 21 characters fail.
            if (pwd.length() < 6 || pwd.length() > 20) {
                ToastUtil.showLong(getString(R.string.account_new_pwd_is_not_legal));
                KeyboardUtil.showSoftInput(mContext, mPwdEdt);
                return Observable.empty();
            } else if (!pwd.equals(mConfirmPwdEdt.getText().toString())) {
                ToastUtil.showLong(getString(R.string.account_two_pwd_is_not_same));
                KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
                return Observable.empty();
            } else if (!StringUtil.isLegalPwd(pwd)) {
                ToastUtil.showLong(getString(R.string.account_pwd_is_not_legal));
                KeyboardUtil.showSoftInput(mContext, mPwdEdt);
                return Observable.empty();
            } else {
                return Observable.just(true);
            }
        }
    }

    /**
     * The mobile number must be non-empty and pass the baselib StringUtil.isMobileNum check. This
     * is a different class from the common StringUtil used for the password rule.
     */
    private ObservableSource<Boolean> getMobileValidObservable() {
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        } else if (!com.dallavan.baselib.util.StringUtil.isMobileNum(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_correct_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        return Observable.just(true);
    }

    /**
     * The button is disabled and relabelled before the request, so further taps cannot start a
     * second request while one is pending.
     */
    private void getVerifyCode() {
        mGetCodeTv.setClickable(false);
        mGetCodeTv.setText("获取中...");

        if (mGetCodeTask == null) mGetCodeTask = new NetworkTask();
        // Sends the mobile number as a form post; success means the server accepted the number and
        // sent a code.
        mGetCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("findpsw/mobileisexists")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .onSuccess((msg, data, extra) -> {
                    // On success the countdown helper takes over the button. The failure branch
                    // below instead restores its label and re-enables it.
                    new RxCountDownHelper(this, mGetCodeTv).countDown();
                    ToastUtil.showShort(getString(R.string.common_sms_is_send));
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    mGetCodeTv.setClickable(true);
                    mGetCodeTv.setText(getString(R.string.common_get_verify_code));
                })
                .post(this);
    }

    private void submit() {
        // The dialog's cancel callback reads mSubmitTask only when invoked. The task is assigned
        // on the next line, before any cancel can happen.
        showLoadingDialog("提交中...", () -> mSubmitTask.cancel());
        if (mSubmitTask == null) mSubmitTask = new NetworkTask();
        // The password is sent as its MD5 hash, while the mobile number and code are sent as
        // typed.
        mSubmitTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("findpsw/modifypwd")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("password", MD5.getMD5(mPwdEdt.getText().toString()))
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort(getString(R.string.account_new_pwd_set_success));
                    // The screen closes only on success. On failure the form stays filled, and
                    // onFinish dismisses the dialog in both cases.
                    finish();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

}
