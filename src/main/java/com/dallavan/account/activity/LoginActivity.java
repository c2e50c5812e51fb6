/*
 * Logs a user in by phone number and password. Taps on the login button are throttled, then passed
 * through field validation that either emits one value, which starts the request, or completes
 * empty, which stops it. A successful response is stored in LocalData and shared preferences and
 * announced over EventBus. Any route that was diverted here is then resumed before the screen
 * closes.
 */
package com.dallavan.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.R;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.BaseConstant;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

/**
 * 登录
 */
@Route(path = "/account/LoginActivity")
public class LoginActivity extends BaseActivity {

    private EditText mMobileEdt;
    private EditText mPwdEdt;
    /**
     * Created on the first login attempt and reused for later ones.
     */
    private NetworkTask mLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.account_login));
        mMobileEdt = findViewById(R.id.mobile_edt);
        mPwdEdt = findViewById(R.id.pwd_edt);
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // throttleFirst lets through only the first tap in each one-second window, so a quick
        // double tap starts one request. The subscription is bound to the activity lifecycle, so
        // it ends with the screen.
        RxView.clicks(findViewById(R.id.login_tv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getLoginValidObservable())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> login());

        RxUtil.setOnClickListener(findViewById(R.id.register_tv), v -> ARouter.getInstance().build("/account/RegisterActivity").navigation());
        RxUtil.setOnClickListener(findViewById(R.id.forget_pwd_tv), v -> ARouter.getInstance().build("/account/ForgetPwdActivity").navigation());
    }

    /**
     * Checks run in order: mobile present, mobile in a valid format, password present. The first
     * failure shows a toast, opens the keyboard on that field and returns an empty Observable, so
     * flatMap emits nothing and login() is not called.
     */
    private ObservableSource<Boolean> getLoginValidObservable() {
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        if (!StringUtil.isMobileNum(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_correct_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mPwdEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.account_input_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }
        return Observable.just(true);
    }

    /**
     * 登录
     */
    private void login() {
        // The cancel lambda reads mLoginTask only when the dialog is cancelled, and by then the
        // next line has created it.
        showLoadingDialog("登录中...", () -> mLoginTask.cancel());
        if (mLoginTask == null) mLoginTask = new NetworkTask();
        // Read once here so the stored login mobile matches the one sent, even if the field is
        // edited while the request runs.
        String mobile = mMobileEdt.getText().toString();
        mLoginTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("login")
                .addParameter("mobile", mobile)
                .addParameter("password", MD5.getMD5(mPwdEdt.getText().toString()))
                .onSuccess((msg, data, extra) -> loginSuccess(mobile, JSON.parseObject(data, LoginUserVo.class)))
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 保存登录信息，通知其他界面，有被拦截的路由则继续前往
     */
    private void loginSuccess(String mobile, LoginUserVo loginUserVo) {
        LocalData.setLogin(true);
        LocalData.setLoginUser(loginUserVo);
        LocalData.setLoginMobile(mobile);
        // token and sn are saved to shared preferences under these keys, apart from what LocalData
        // holds.
        SPUtil.getInstance().put("token", loginUserVo.token);
        SPUtil.getInstance().put("sn", loginUserVo.sn);
        EventBus.getDefault().post(new Event<>("LoginSuccessEvent"));
        // A path here means another screen's navigation was diverted to login; it is replayed with
        // its original bundle. Without one the screen just closes.
        String path = getIntent().getStringExtra(BaseConstant.AROUTER_PATH);
        if (path != null) {
            ARouter.getInstance().build(path)
                    .with(getIntent().getBundleExtra(BaseConstant.AROUTER_BUNDLE))
                    .navigation();
        }
        finish();
    }
}
