/*
 * Builds, in code, a focusable popup with a title and a numeric field capped at six characters. It
 * calls the registered OnPasswordInputFinish whenever the text reaches six characters. The
 * insurance number passed to the constructor is only stored and returned by getmInSuranceNo.
 * Callers read the entered code with getStrPassword after the callback and close the popup with
 * dismiss.
 */
package com.dallavan.basepay.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 医保短信验证码输入框：输满6位后回调OnPasswordInputFinish
 */
public class PassPopView {
    private PopupWindow mPopupWindow;
    private static final int CODE_LENGTH = 6;
    private String mInSuranceNo;
    private EditText mCodeEdt;
    private OnPasswordInputFinish mOnPasswordInputFinish;

    public PassPopView(Activity activity, String inSuranceNo) {
        mInSuranceNo = inSuranceNo;
        // 15dp converted to pixels for the padding, e.g. 30 at density 2.
        int padding = (int) (15 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleTv = new TextView(activity);
        titleTv.setText("请输入短信验证码");
        titleTv.setTextSize(16);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setGravity(Gravity.CENTER);
        layout.addView(titleTv);
        mCodeEdt = new EditText(activity);
        mCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at six, so the completion check never sees more than six
        // characters.
        mCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mCodeEdt.setGravity(Gravity.CENTER);
        mCodeEdt.setHint("验证码已发送，请输入" + CODE_LENGTH + "位验证码");
        mCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires again whenever the text returns to six characters after an edit, and does
                // nothing while no listener is set.
                if (s.length() == CODE_LENGTH && mOnPasswordInputFinish != null) {
                    mOnPasswordInputFinish.inputFinish();
                }
            }
        });
        layout.addView(mCodeEdt);
        // The last argument makes the popup focusable, so the field can take keyboard input.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The window background is transparent; the visible white comes from the layout.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resize mode lets the popup window shrink to make room for the soft keyboard.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        mOnPasswordInputFinish = onPasswordInputFinish;
    }

    public String getStrPassword() {
        return mCodeEdt.getText().toString();
    }

    public String getmInSuranceNo() {
        return mInSuranceNo;
    }
}
