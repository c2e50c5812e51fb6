/*
 * Runs a three-step flow for changing the account's mobile number. The user picks a verification
 * method, then verifies the current number by SMS code or by ID number, then enters a new number
 * with its own SMS code and submits it. Each step change is animated. next() and the toolbar back
 * button set mAnimationType and slide one of two progress images, and the step only changes, with
 * its restyling by a leftTo/rightTo method, when that slide ends. Requests go through NetworkTask
 * fields that are reused on each call. A successful verification advances to step 3, and a
 * successful submit clears local data, posts logout events and opens the login route.
 */
package com.dallavan.account.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.R;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxCountDownHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Reachable by this ARouter path. Flow state lives in the fields below, and a step change is only
 * complete once the slide animation has ended.
 */
@Route(path = "/account/ModifyMobileActivity")
public class ModifyMobileActivity extends BaseActivity {

    private ImageView mProcessIv;
    private ImageView mProcessIv02;
    private RoundTextView mTvStepOne;
    private RoundTextView mTvStepTwo;
    private RoundTextView mTvStepThree;
    private TextView mTvStepOneLabel;
    private TextView mTvStepTwoLabel;
    private TextView mTvStepThreeLabel;
    private RoundTextView mStepOneRightView;
    private RoundTextView mStepTwoLeftView;
    private RoundTextView mStepTwoRightView;
    private RoundTextView mStepThreeLeftView;
    private RoundTextView mStepThreeRightView;
    private LinearLayout mStepLayout01;
    private RoundTextView mVerifyByCodeRtv;
    private RoundTextView mVerifyByCertificationRtv;
    private LinearLayout mStepLayout02;
    private TextView mVerifyNameTv;
    private EditText mMobileEdt;
    private EditText mVerifyCodeEdt;
    private RoundTextView mGetCodeTv;
    private TextView mNextTv;
    private NetworkTask mGetCodeTask;
    private NetworkTask mVerifyCodeTask;
    private NetworkTask mVerifyCardTask;
    private NetworkTask mSubmitTask;
    private RxCountDownHelper mRxCountDownHelper;
    /**
     * Set from the dp_86 dimension in onCreate. Forward slides end at this offset and backward
     * slides start from it, so both progress images travel the same distance.
     */
    private int mDistance;
    /**
     * Written by the stepXXToStepYY methods immediately before startAnimation, which reads this
     * and mToX. Calling startAnimation without setting them reuses the previous slide's ends.
     */
    private float mFromX = 0;
    private int mToX = 0;
    /**
     * Set before every animation starts. onAnimationEnd reads it to decide whether mStep goes up
     * or down.
     */
    private AnimationType mAnimationType;
    /**
     * Changed only in onAnimationEnd. During the 600 ms slide it still holds the old step, so
     * validation and back presses in that window act on the old step.
     */
    private int mStep = 1;//当前进行到哪一步
    /**
     * Set by the two step-one buttons just before next(). It is read at step 2 to choose the field
     * rules and the request: SMS code (1) or ID number (2).
     */
    private int mVerifyType = 1;//1：验证码，2：身份证号码

    /**
     * ADD_TO_HERE makes the ending animation move one step forward; REDUCE_TO_HERE moves one step
     * back.
     */
    public enum AnimationType {
        ADD_TO_HERE, REDUCE_TO_HERE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_modify_mobile);
        // Computed before initView so that the distance is ready before any click can start an
        // animation.
        mDistance = ResUtil.getDp(R.dimen.dp_86);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("修改手机");
        mProcessIv = findViewById(R.id.process_iv);
        mProcessIv02 = findViewById(R.id.process_iv_02);
        mTvStepOne = findViewById(R.id.tv_step_one);
        mTvStepTwo = findViewById(R.id.tv_step_two);
        mTvStepThree = findViewById(R.id.tv_step_three);
        mTvStepOneLabel = findViewById(R.id.tv_step_one_label);
        mTvStepTwoLabel = findViewById(R.id.tv_step_two_label);
        mTvStepThreeLabel = findViewById(R.id.tv_step_three_label);
        mStepOneRightView = findViewById(R.id.step_one_right_view);
        mStepTwoLeftView = findViewById(R.id.step_two_left_view);
        mStepTwoRightView = findViewById(R.id.step_two_right_view);
        mStepThreeLeftView = findViewById(R.id.step_three_left_view);
        mStepThreeRightView = findViewById(R.id.step_three_right_view);
        mStepLayout01 = findViewById(R.id.step_layout_01);
        mVerifyByCodeRtv = findViewById(R.id.verify_by_code_rtv);
        mVerifyByCertificationRtv = findViewById(R.id.verify_by_certification_rtv);
        mStepLayout02 = findViewById(R.id.step_layout_02);
        mVerifyNameTv = findViewById(R.id.verify_name_tv);
        mMobileEdt = findViewById(R.id.mobile_edt);
        mVerifyCodeEdt = findViewById(R.id.verify_code_edt);
        mGetCodeTv = findViewById(R.id.get_code_tv);
        mNextTv = findViewById(R.id.next_tv);
        // Bound to the get-code button. A successful code request starts its countdown, and
        // leaving a step disposes it.
        mRxCountDownHelper = new RxCountDownHelper(this, mGetCodeTv);
    }

    /**
     * Reveals the first progress image and slides it from 0 to mDistance. The layout switch to the
     * form happens later, in rightToStep02, when the slide ends.
     */
    private void step01ToStep02() {
        mFromX = 0;
        mToX = mDistance;
        mProcessIv.setVisibility(View.VISIBLE);
        startAnimation(mProcessIv);
    }

    private void step02ToStep03() {
        mFromX = 0;
        mToX = mDistance;
        mProcessIv02.setVisibility(View.VISIBLE);
        startAnimation(mProcessIv02);
    }

    /**
     * Slides the first image back from mDistance to 0. The image is hidden only afterwards, by
     * leftToStep01.
     */
    private void step02ToStep01() {
        mFromX = mDistance;
        mToX = 0;
        startAnimation(mProcessIv);
    }

    private void step03ToStep02() {
        mFromX = mDistance;
        mToX = 0;
        startAnimation(mProcessIv02);
    }

    private void setClick() {
        // At step 1, next() starts the forward slide without any validation, so the chosen type is
        // fixed here before the form appears.
        mVerifyByCodeRtv.setOnClickListener(v -> {
            mVerifyType = 1;
            next();
        });
        mVerifyByCertificationRtv.setOnClickListener(v -> {
            mVerifyType = 2;
            next();
        });
        mNextTv.setOnClickListener(v -> next());
        mGetCodeTv.setOnClickListener(v -> getVerifyCode());
        // At step 1 this leaves the activity. At steps 2 and 3 it plays the reverse slide, and
        // onAnimationEnd then decrements mStep.
        mToolbar.setNavigationOnClickListener(v -> {
            mAnimationType = AnimationType.REDUCE_TO_HERE;
            switch (mStep) {
                case 1:
                    finish();
                    break;
                case 2:
                    step02ToStep01();
                    break;
                case 3:
                    step03ToStep02();
                    break;
            }
        });
    }

    /**
     * At step 2, a click does not animate directly. It sends a verification request, and only the
     * request's success calls step02ToStep03. At step 3 it submits. For example, at step 2 with
     * type 2 and an empty field, isInputLegal shows a toast and nothing is sent.
     */
    private void next() {
        mAnimationType = AnimationType.ADD_TO_HERE;
        switch (mStep) {
            case 1:
                step01ToStep02();
                break;
            case 2:
                if (isInputLegal()) {
                    if (mVerifyType == 1) {
                        verifyCode();
                    } else {
                        verifyIdcard();
                    }
                }
                break;
            case 3:
                if (isInputLegal()) {
                    submit();
                }
                break;
        }
    }

    /**
     * Undoes the step-2 styling by resetting the step-two dot, its label and both connectors to
     * the stroke and tips colours. It also hides the form and the next button, clears the entered
     * code and stops any running countdown.
     */
    private void leftToStep01() {
        mProcessIv.setVisibility(View.GONE);
        mVerifyCodeEdt.setText("");

        mStepLayout01.setVisibility(View.VISIBLE);
        mStepLayout02.setVisibility(View.GONE);
        mNextTv.setVisibility(View.GONE);
        mTvStepTwo.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        mStepOneRightView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mStepTwoLeftView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mRxCountDownHelper.dispose();
    }

    /**
     * Restores step 2 after going back from step 3. It refills the current user's mobile as
     * read-only grey text, restores the button text and reapplies the field rules for the stored
     * mVerifyType. mStep is already 2 here, which changeVerifyType relies on.
     */
    private void leftToStep02() {
        mProcessIv02.setVisibility(View.GONE);
        mNextTv.setText("下一步");
        mMobileEdt.setText(LocalData.getLoginUser().mobile);
        mMobileEdt.setFocusable(false);
        mMobileEdt.setFocusableInTouchMode(false);
        mMobileEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        mVerifyCodeEdt.setText("");

        mTvStepThree.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mTvStepThreeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        mStepTwoRightView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mStepThreeLeftView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        changeVerifyType();
        mRxCountDownHelper.dispose();
    }

    /**
     * Shows the form for step 2 with the logged-in user's mobile, colours the step-two indicator
     * and connectors deep orange, and applies the field rules for the chosen verification type.
     */
    private void rightToStep02() {
        mMobileEdt.setText(LocalData.getLoginUser().mobile);

        mStepLayout01.setVisibility(View.GONE);
        mStepLayout02.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.VISIBLE);

        mTvStepTwo.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mStepOneRightView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mStepTwoLeftView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        changeVerifyType();
    }

    /**
     * Prepares entry of the new number. It empties the mobile field, makes it editable and
     * focused, relabels the button for submission, clears the old code and stops the step-2
     * countdown.
     */
    private void rightToStep03() {
        mNextTv.setText("确定");
        mMobileEdt.setText("");
        mMobileEdt.setFocusable(true);
        mMobileEdt.setFocusableInTouchMode(true);
        mMobileEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        mMobileEdt.requestFocus();
        mVerifyCodeEdt.setText("");

        mTvStepThree.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mTvStepThreeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mStepTwoRightView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mStepThreeLeftView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        changeVerifyType();
        mRxCountDownHelper.dispose();
    }

    private void startAnimation(ImageView processIv) {
        // Moves along X only, from mFromX to mToX, with no vertical movement.
        TranslateAnimation animation = new TranslateAnimation(mFromX, mToX, 0, 0);
        animation.setDuration(600);
        // Keeps the image drawn at its end offset after the animation, so the progress bar stays
        // filled or emptied. The view's layout position itself is not changed.
        animation.setFillAfter(true);
        processIv.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Traces: at step 1, next() leads to ADD, then mStep becomes 2 and rightToStep02
                // runs. Back at step 3 leads to REDUCE, then mStep becomes 2 and leftToStep02
                // runs. Values outside the cases fall through with no restyling.
                if (mAnimationType == AnimationType.ADD_TO_HERE) {
                    mStep++;
                    switch (mStep) {
                        case 2:
                            rightToStep02();
                            break;
                        case 3:
                            rightToStep03();
                            break;
                    }
                } else if (mAnimationType == AnimationType.REDUCE_TO_HERE) {
                    mStep--;
                    switch (mStep) {
                        case 2:
                            leftToStep02();
                            break;
                        case 1:
                            leftToStep01();
                            break;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Must run after mStep is updated. At step 2, type 1 gives a numeric field of at most 8
     * characters with the get-code button shown, and type 2 gives a text field of at most 18
     * characters with the button hidden. At step 3 the label, hint and 8-character limit revert to
     * an SMS code and the button is shown again.
     */
    private void changeVerifyType() {
        if (mStep == 2) {
            if (mVerifyType == 1) {
                mVerifyNameTv.setText("验证码");
                mVerifyCodeEdt.setHint("请输入验证码");
                mVerifyCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                mVerifyCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                mGetCodeTv.setVisibility(View.VISIBLE);
            } else {
                mVerifyNameTv.setText("证件号码");
                mVerifyCodeEdt.setHint("请输入证件号");
                mVerifyCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                mVerifyCodeEdt.setInputType(InputType.TYPE_CLASS_TEXT);
                mGetCodeTv.setVisibility(View.GONE);
            }
        }
        if (mStep == 3) {
            mVerifyNameTv.setText("验证码");
            mVerifyCodeEdt.setHint("请输入验证码");
            mVerifyCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            mGetCodeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The checks run in order and the first failure wins: it shows a toast, focuses the field and
     * opens the keyboard. The mobile is checked only at step 3, because at step 2 it is prefilled.
     * For example, at step 3 with mobile "138" and an empty code, the check fails on the mobile
     * format first.
     */
    private boolean isInputLegal() {
        if (mStep==3&&TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort("请输入手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return false;
        } else if (mStep==3&&!StringUtil.isMobileNum(mMobileEdt.getText().toString().trim())) {
            ToastUtil.showShort("请输入正确的手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return false;
        } else if ((mStep==3||mVerifyType==1)&&TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.showShort("请输入验证码");
            mVerifyCodeEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
            return false;
        } else if (mVerifyType==2&&TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.showShort("请输入证件号码");
            mVerifyCodeEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
            return false;
        }
        return true;
    }

    /**
     * At step 3 the new number is validated first. At step 2 the prefilled current number is sent
     * as is. The button stays disabled showing a loading text until failure restores it, or
     * success starts the countdown.
     */
    private void getVerifyCode() {
        if (mStep==3&&TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort("请输入手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return;
        }else if (mStep==3&&!StringUtil.isMobileNum(mMobileEdt.getText().toString().trim())) {
            ToastUtil.showShort("请输入正确的手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return;
        }
        mGetCodeTv.setClickable(false);
        mGetCodeTv.setText("获取中...");
        // Created on first use and reused afterwards, so repeated taps reconfigure the same task
        // object.
        if (mGetCodeTask == null) mGetCodeTask = new NetworkTask();
        mGetCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("util/phonecode")
                .addParameter("mobile",mMobileEdt.getText().toString())
                .onSuccess((msg, data, extra) -> {
                    mRxCountDownHelper.countDown();
                    ToastUtil.showShort(getString(R.string.common_sms_is_send));
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    mGetCodeTv.setClickable(true);
                    mGetCodeTv.setText(getString(R.string.common_get_verify_code));
                })
                .post(this);
    }

    private void verifyCode() {
        // The cancel lambda reads the field when it runs, by which time the line below has
        // assigned it.
        showLoadingDialog(() -> mVerifyCodeTask.cancel());
        if (mVerifyCodeTask == null) mVerifyCodeTask = new NetworkTask();
        // Sends the current mobile with the SMS code. Success starts the animation to step 3, and
        // onFinish closes the loading dialog whether the request succeeds or fails.
        mVerifyCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/verify/mobile")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((msg, data, extra) -> step02ToStep03())
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void verifyIdcard() {
        showLoadingDialog(() -> mVerifyCardTask.cancel());
        if (mVerifyCardTask == null) mVerifyCardTask = new NetworkTask();
        // Sends the current mobile with the entered ID number in place of a code. Success is
        // handled the same way as the SMS path.
        mVerifyCardTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("findpsw/checkcard")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("idcard", mVerifyCodeEdt.getText().toString())
                .onSuccess((msg, data, extra) -> step02ToStep03())
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void submit() {
        showLoadingDialog(() -> mSubmitTask.cancel());
        if (mSubmitTask == null) mSubmitTask = new NetworkTask();
        // Sends the new mobile with the code received for it. Failure only shows the server
        // message, so the user stays on step 3 and can retry.
        mSubmitTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/modify/mobile")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((msg, data, extra) -> updateMobileSuccess())
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * On success the app ends the session. It posts the close-all event, then clears local data,
     * then posts the logout event. After a toast it opens the login screen and finally closes this
     * activity.
     */
    private void updateMobileSuccess() {
        EventBus.getDefault().post(new Event<>("CloseAllActivityEvent",false));
        LocalData.clearLocalData();
        EventBus.getDefault().post(new Event<>("LogoutEvent"));
        ToastUtil.showShort("手机号更改成功，请重新登录");
        ARouter.getInstance().build("/account/LoginActivity").navigation();
        finish();
    }
}
