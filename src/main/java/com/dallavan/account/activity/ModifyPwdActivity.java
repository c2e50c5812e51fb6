/*
 * Lets the user change their password. Text-change subscriptions copy the three password fields
 * into string fields as the user types. Each eye icon switches its own field between masked and
 * visible text. A tap on submit runs checkInput over those strings, and only when every check
 * passes does submit post MD5 digests of the old and new passwords as a form. On success the
 * screen closes; on failure the server's message is shown and the screen stays open.
 */
package com.dallavan.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.account.R;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.StringUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

@Route(path = "/account/ModifyPwdActivity")
public class ModifyPwdActivity extends BaseActivity {

    private EditText mOldPwdEdt;
    private EditText mNewPwdEdt;
    private EditText mConfirmPwdEdt;
    private ImageView mOldPwdShowIv;
    private ImageView mNewPwdShowIv;
    private ImageView mConfirmNewPwdShowIv;
    private TextView mSubmitTv;

    private NetworkTask mSubmitTask;

    /**
     * Kept current by the textChanges subscriptions in setClick; checkInput and submit read these
     * fields, not the EditTexts, and TextUtils.isEmpty treats null and empty the same.
     */
    private String mOldPwdStr;
    private String mNewPwdStr;
    private String mConfirmPwdStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_modify_pwd);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.account_modify_pwd));

        mOldPwdEdt = (EditText) findViewById(R.id.old_pwd_edt);
        mNewPwdEdt = (EditText) findViewById(R.id.new_pwd_edt);
        mConfirmPwdEdt = (EditText) findViewById(R.id.confirm_pwd_edt);
        mOldPwdShowIv = (ImageView) findViewById(R.id.old_pwd_show_iv);
        mNewPwdShowIv = (ImageView) findViewById(R.id.new_pwd_show_iv);
        mConfirmNewPwdShowIv = (ImageView) findViewById(R.id.confirm_pwd_show_iv);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);

        // Each tag records whether its field currently shows plain text. The click handlers cast
        // getTag() to boolean, so the tag must be set before the first click or unboxing a null
        // tag would throw.
        mOldPwdShowIv.setTag(false);
        mNewPwdShowIv.setTag(false);
        mConfirmNewPwdShowIv.setTag(false);
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // These subscriptions are the only writers of the three string fields, so validation sees
        // exactly what is in the boxes.
        RxTextView.textChanges(mOldPwdEdt)
                .map(charSequence -> charSequence.toString())
                .subscribe(s -> mOldPwdStr = s);

        RxTextView.textChanges(mNewPwdEdt)
                .map(charSequence -> charSequence.toString())
                .subscribe(s -> mNewPwdStr = s);

        RxTextView.textChanges(mConfirmPwdEdt)
                .map(charSequence -> charSequence.toString())
                .subscribe(s -> mConfirmPwdStr = s);

        // A tag of true means the text is visible, so this click masks it with the password
        // variation; false switches to the visible-password variation. Either way the icon is
        // swapped to match.
        mOldPwdShowIv.setOnClickListener(view -> {
            boolean showPwd = (boolean) mOldPwdShowIv.getTag();
            if (showPwd) {
                mOldPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mOldPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mOldPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mOldPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Editable etEditable = mOldPwdEdt.getText();
            // The selection is moved to the end of the text so the cursor stays after the last
            // character once the input type changes.
            Selection.setSelection(etEditable, etEditable.length());
            // Flipping the tag makes the next click do the opposite: false, then true, then false.
            mOldPwdShowIv.setTag(!showPwd);
        });

        // Same toggle as the old-password field, applied to the new-password field and its own
        // tag.
        mNewPwdShowIv.setOnClickListener(view -> {
            boolean showPwd = (boolean) mNewPwdShowIv.getTag();
            if (showPwd) {
                mNewPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mNewPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mNewPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mNewPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Editable etEditable = mNewPwdEdt.getText();
            Selection.setSelection(etEditable, etEditable.length());
            mNewPwdShowIv.setTag(!showPwd);
        });

        // Same toggle again, for the confirmation field.
        mConfirmNewPwdShowIv.setOnClickListener(view -> {
            boolean showPwd = (boolean) mConfirmNewPwdShowIv.getTag();
            if (showPwd) {
                mConfirmNewPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mConfirmPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mConfirmNewPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mConfirmPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Editable etEditable = mConfirmPwdEdt.getText();
            Selection.setSelection(etEditable, etEditable.length());
            mConfirmNewPwdShowIv.setTag(!showPwd);
        });

        // The submit tap only starts validation; nothing is sent unless checkInput reaches submit.
        RxUtil.setOnClickListener(mSubmitTv, view -> checkInput());
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast, opens the keyboard on the
     * field to fix and stops. For example, old "abc123" with new "abc12" fails the length check
     * before the old and new values are ever compared.
     */
    private void checkInput() {
        // 检查原密码
        if (TextUtils.isEmpty(mOldPwdStr)) {
            ToastUtil.showShort("请输入原密码");
            KeyboardUtil.showSoftInput(mContext, mOldPwdEdt);
            return;
        }
        // 检查新密码
        if (TextUtils.isEmpty(mNewPwdStr)) {
            ToastUtil.showShort("请输入新密码");
            KeyboardUtil.showSoftInput(mContext, mNewPwdEdt);
            return;
        }
        // 检查确认密码
        if (TextUtils.isEmpty(mConfirmPwdStr)) {
            ToastUtil.showShort("请输入确认密码");
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return;
        }

        // Length must be from 6 to 20 inclusive: "abcdef" (6) passes, and a 21-character password
        // is rejected.
        if (mNewPwdStr.length() < 6 || mNewPwdStr.length() > 20) {
            ToastUtil.showShort("新密码不符合规则，请重新输入");
            KeyboardUtil.showSoftInput(mContext, mNewPwdEdt);
            return;
        }

        // The comparison is case-sensitive, so "Abc123" as new and "abc123" as old passes this
        // check.
        if(mOldPwdStr.equals(mNewPwdStr)){
            ToastUtil.showShort("新密码不能与原密码相同，请重新输入");
            KeyboardUtil.showSoftInput(mContext, mNewPwdEdt);
            return;
        }

        if (!mNewPwdStr.equals(mConfirmPwdStr)) {
            ToastUtil.showShort("确认密码和新密码不一致，请重新输入");
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return;
        }

        // The isLegalPwd character rule is applied last, after length, difference and confirmation
        // have passed.
        if (!StringUtil.isLegalPwd(mNewPwdStr)) {
            ToastUtil.showLong(getString(R.string.account_pwd_is_not_legal));
            KeyboardUtil.showSoftInput(mContext, mNewPwdEdt);
            return;
        }
        submit();
    }

    private void submit() {
        // The dialog's cancel action reads mSubmitTask only when it is invoked, and by then the
        // task has been assigned below.
        showLoadingDialog(() -> mSubmitTask.cancel());
        // A single task object is reused for every submit on this screen.
        if (mSubmitTask == null) {
            mSubmitTask = new NetworkTask();
        }

        mSubmitTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/modifypassword")
                .addParameter("oldpwd", MD5.getMD5(mOldPwdStr))
                .addParameter("newpwd", MD5.getMD5(mNewPwdStr))
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort("修改成功");
                    finish();
                }).onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                }).onFinish(() -> {
                    // The loading dialog is dismissed only here, not in the success or fail
                    // handlers.
                    dismissLoadingDialog();
                }).post(this);
    }
}
