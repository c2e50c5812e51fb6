/*
 * Registers a new account from a mobile number, an SMS code and a password entered twice. A
 * throttled tap on get-code checks the mobile number, then shows a captcha dialog, and only when
 * the captcha passes is the SMS code requested and the button handed to a countdown. A throttled
 * tap on register runs the full validation and then posts the mobile number, the code and an MD5
 * of the password. Each validation method returns an empty Observable on failure, so flatMap drops
 * that tap and nothing further runs; Observable.just(true) lets it through. Field values are read
 * straight from the EditTexts at check and send time.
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
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.R;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxCountDownHelper;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.dialog.AlertDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.luozm.captcha.Captcha;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

@Route(path = "/account/RegisterActivity")
public class RegisterActivity extends BaseActivity {

    private EditText mMobileEdt;
    private ImageView mClearIv;
    private EditText mVerifyCodeEdt;
    private RoundTextView mGetCodeTv;
    private EditText mPwdEdt;
    private ImageView mPwdShowIv;
    private EditText mConfirmPwdEdt;
    private ImageView mConfirmPwdShowIv;

    /**
     * Replaced each time showCaptchaDialog runs; the dialog's close listener and the captcha
     * callbacks dismiss whichever instance was shown last.
     */
    private AlertDialog dialog;
    private Captcha captcha;
    private NetworkTask mGetCodeTask;
    private NetworkTask mRegisterTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_register);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.account_register));
        mMobileEdt = (EditText) findViewById(R.id.mobile_edt);
        mClearIv = (ImageView) findViewById(R.id.clear_iv);
        mVerifyCodeEdt = (EditText) findViewById(R.id.verify_code_edt);
        mGetCodeTv = (RoundTextView) findViewById(R.id.get_code_tv);
        mPwdEdt = (EditText) findViewById(R.id.pwd_edt);
        mPwdShowIv = (ImageView) findViewById(R.id.pwd_show_iv);
        mConfirmPwdEdt = (EditText) findViewById(R.id.confirm_pwd_edt);
        mConfirmPwdShowIv = (ImageView) findViewById(R.id.confirm_pwd_show_iv);

        // As in the change-password screen, these tags must hold a Boolean before the first click
        // because the toggle handlers unbox them.
        mPwdShowIv.setTag(false);
        mConfirmPwdShowIv.setTag(false);
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // The clear icon is visible only while the mobile field has text.
        RxTextView.textChanges(mMobileEdt)
                .map(s -> s.toString())
                .subscribe(s -> mClearIv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE));

        // Clearing the text fires textChanges again, which hides the icon.
        mClearIv.setOnClickListener(view -> mMobileEdt.setText(""));

        // A tag of true means the password is shown, so this click masks it, and false reveals it.
        // The cursor is then moved to the end and the tag flipped.
        mPwdShowIv.setOnClickListener(view -> {
            boolean showPwd = (boolean) mPwdShowIv.getTag();
            if (showPwd) {
                mPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Editable etEditable = mPwdEdt.getText();
            Selection.setSelection(etEditable, etEditable.length());
            mPwdShowIv.setTag(!showPwd);
        });

        mConfirmPwdShowIv.setOnClickListener(view -> {
            boolean showPwd = (boolean) mConfirmPwdShowIv.getTag();
            if (showPwd) {
                mConfirmPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mConfirmPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mConfirmPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mConfirmPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Editable etEditable = mConfirmPwdEdt.getText();
            Selection.setSelection(etEditable, etEditable.length());
            mConfirmPwdShowIv.setTag(!showPwd);
        });

        // throttleFirst keeps only the first tap in each one-second window. An invalid number
        // yields an empty source, so no captcha appears for that tap.
        RxView.clicks(mGetCodeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getMobileValidObservable())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    showCaptchaDialog();
                });

        // Same pattern for registration: throttled taps, full validation, and register() only on
        // the true value.
        RxView.clicks(findViewById(R.id.register_tv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getRegistValidObservable())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    register();
                });

        // 注册协议
        RxUtil.setOnClickListener(findViewById(R.id.protocal_tv), view -> {
            // Opens the registration agreement in the web screen, passing the title and page
            // address as extras.
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", "注册协议")
                    .withString("url", "https://oa.hospital.example:9002/#/protocal?key=UserRegisterProtocal")
                    .navigation();
        });
    }

    private void showCaptchaDialog() {
        // Not cancelable, so the dialog closes only through the close icon or a passed captcha.
        dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.account_dialog_captcha)
                .setOnClickeListener(R.id.close_iv, v -> dialog.dismiss())
                .setCancelable(false)
                .show();
        // The captcha view can only be looked up after show() has inflated the dialog content.
        captcha = (Captcha) dialog.getView(R.id.captCha);
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                // The dialog is dismissed before the SMS request so the button's "fetching" state
                // is visible.
                dialog.dismiss();
                getVerifyCode();
                return "验证成功";
            }

            @Override
            public String onFailed(int count) {
                // reset(true) prepares the widget for another attempt after each failure.
                captcha.reset(true);
                ToastUtil.showLong("验证失败");
                return "验证失败";
            }

            @Override
            public String onMaxFailed() {
                return null;
            }

        });
    }

    /**
     * 检查走验证码流程的手机号
     */
    private ObservableSource<Boolean> getMobileValidObservable() {
        // 检查手机号
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            // The empty check comes first so the user gets the more specific prompt, then the
            // number's format is checked.
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        if (!StringUtil.isMobileNum(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_correct_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        // The single true value is what lets flatMap pass the tap on to showCaptchaDialog.
        return Observable.just(true);
    }

    /**
     * 检查注册所需数据
     */
    private ObservableSource<Boolean> getRegistValidObservable() {
        // 检查手机号
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            // Fields are checked top to bottom: mobile, code, password, confirmation, then the
            // password rules.
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        // 检查验证码
        if (TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_verify_code_please));
            KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
            return Observable.empty();
        }
        // 检查密码
        if (TextUtils.isEmpty(mPwdEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.account_input_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }
        // 检查确认密码
        if (TextUtils.isEmpty(mConfirmPwdEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.account_input_confirm_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return Observable.empty();
        }
        String pwd = mPwdEdt.getText().toString();
        // Same inclusive 6 to 20 length range as the change-password screen.
        if (pwd.length() < 6 || pwd.length() > 20) {
            ToastUtil.showLong(getString(R.string.account_new_pwd_is_not_legal));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }
        if (!pwd.equals(mConfirmPwdEdt.getText().toString())) {
            ToastUtil.showLong(getString(R.string.account_two_pwd_is_not_same));
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return Observable.empty();
        }
        // Written fully qualified because the imported StringUtil is the baselib class; isLegalPwd
        // comes from the common one.
        if (!com.dallavan.common.util.StringUtil.isLegalPwd(pwd)) {
            ToastUtil.showLong(getString(R.string.account_pwd_is_not_legal));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }
        return Observable.just(true);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // The button is disabled and relabeled before the request so it cannot be tapped again
        // while pending. It is re-enabled only in onFail; on success the countdown helper takes
        // over the button.
        mGetCodeTv.setClickable(false);
        mGetCodeTv.setText("获取中...");

        if (mGetCodeTask == null) {
            mGetCodeTask = new NetworkTask();
        }

        mGetCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("util/sendsmscode4auth")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .onSuccess((msg, data, extra) -> {
                    new RxCountDownHelper(this, mGetCodeTv).countDown();
                    ToastUtil.showShort(getString(R.string.common_sms_is_send));
                }).onFail((code, msg) -> {
            ToastUtil.showLong(msg);
            mGetCodeTv.setClickable(true);
            mGetCodeTv.setText(getString(R.string.common_get_verify_code));
        }).post(this);
    }

    /**
     * 注册
     */
    private void register() {

        // Cancelling the loading dialog cancels the task, which is assigned just below before the
        // dialog can be cancelled.
        showLoadingDialog("注册中...", () -> mRegisterTask.cancel());

        if (mRegisterTask == null) {
            mRegisterTask = new NetworkTask();
        }

        mRegisterTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("register")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("password", MD5.getMD5(mPwdEdt.getText().toString()))
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort("注册成功，请登录");
                    // With no onFinish handler here, each branch dismisses the loading dialog
                    // itself.
                    dismissLoadingDialog();
                    // Closing the screen after success leaves the user to sign in with the new
                    // account.
                    finish();
                }).onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    dismissLoadingDialog();
                }).post(this);
    }
}
