/*
 * Edits the logged-in user's own profile, using form fields and mSaveTask inherited from
 * BaseFamilyInfoActivity. onCreate either shows the stored profile or prefills the name and mobile
 * from LocalData. save posts the form to auth/ainfo/modify/info. On success it writes the same
 * values into the cached LoginUserVo, posts CompleteInfoSuccessEvent, continues to a routed page
 * if one was given, and closes.
 */
package com.dallavan.family.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.family.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善登录用户本人信息
 */
@Route(path = "/family/CompleteInfoActivity")
public class CompleteInfoActivity extends BaseFamilyInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(getString(R.string.family_complete_info));
        // 未填写证件号时没有可显示的证件信息，只带出姓名和手机号
        if (mFamilyVo != null && !TextUtils.isEmpty(mFamilyVo.idcard)) {
            showFamilyInfo();
        } else {
            LoginUserVo loginUserVo = LocalData.getLoginUser();
            mNameEdt.setText(loginUserVo.realname);
            mMobileEdt.setText(loginUserVo.mobile);
        }
    }

    @Override
    protected void save() {
        // The cancel action reads mSaveTask when the dialog is cancelled; the same task object is
        // configured and posted below.
        showLoadingDialog("保存中...", () -> mSaveTask.cancel());
        mSaveTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/modify/info")
                .addParameter("realname", mNameEdt.getText().toString())
                .addParameter("cardtype", mCertificateTypeVo.iid)
                .addParameter("idcard", mCertificateNumEdt.getText().toString())
                .addParameter("sexcode", mSexVo.iid)
                .addParameter("birthdate", mBirthdayTv.getText().toString())
                .addParameter("address", mAddress.getText().toString())
                .onSuccess((msg, data, extra) -> {
                    // Writes the saved values back into the cached user, so later
                    // LocalData.getLoginUser reads see the edit without another request.
                    LoginUserVo loginUserVo = LocalData.getLoginUser();
                    loginUserVo.realname = mNameEdt.getText().toString();
                    // cardtype is stored as text through String.valueOf, while sexcode keeps the
                    // iid as it is.
                    loginUserVo.cardtype = String.valueOf(mCertificateTypeVo.iid);
                    loginUserVo.idcard = mCertificateNumEdt.getText().toString();
                    loginUserVo.sexcode = mSexVo.iid;
                    // The form holds the birthday as text; the cache keeps the long value that
                    // DateUtil.getLongTimeByStr derives from that text.
                    loginUserVo.birthdate = DateUtil.getLongTimeByStr(mBirthdayTv.getText().toString());
                    LocalData.setLoginUser(loginUserVo);
                    ToastUtil.showShort(getString(R.string.family_save_success));
                    EventBus.getDefault().post(new Event<>("CompleteInfoSuccessEvent"));
                    // 从登录拦截进入时，继续打开原来要去的页面
                    String path = getIntent().getStringExtra("AROUTER_PATH");
                    // With no AROUTER_PATH extra the page only closes; with one, the
                    // AROUTER_BUNDLE extras go to the target page.
                    if (!TextUtils.isEmpty(path)) {
                        ARouter.getInstance().build(path)
                                .with(getIntent().getBundleExtra("AROUTER_BUNDLE"))
                                .navigation();
                    }
                    // Finishing after navigation removes this form from the back stack in both
                    // cases.
                    finish();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }
}
