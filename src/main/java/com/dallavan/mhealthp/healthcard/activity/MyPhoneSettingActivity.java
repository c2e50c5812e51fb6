/*
 * Edits a phone number. The intent's "value" extra prefills the field, a clear icon tracks whether
 * any text is present, single-space input is filtered out, and touching the main view hides the
 * keyboard. Confirm checks that the field is non-empty and a valid mobile number, then posts the
 * number on EventBus as a plain String. The activity neither finishes itself nor returns a result,
 * so String subscribers are what receive the number.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;

import org.greenrobot.eventbus.EventBus;

public class MyPhoneSettingActivity extends HcardBaseActivity {
    EditText edit;
    ImageView clear;
    View mainView;
    private TextView tv_confirm;

    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myphone_setting);
        // Read before findView, which uses it to prefill the field.
        value = getIntent().getStringExtra("value");
        findView();
    }

    private void findView() {
        initToolbar("手机号修改");
        mainView = this.findViewById(R.id.mainView);
        edit = (EditText) this.findViewById(R.id.edit);
        clear = (ImageView) this.findViewById(R.id.clear);
        edit.setHint("请输入手机号");
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        if (!StringUtilx.isEmpty(value)) {
            edit.setText("" + value);
        }
        // Added after the prefill, so the clear icon's starting visibility comes from the layout,
        // not from this watcher.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edit.getText().toString().length() == 0) {
                    clear.setVisibility(View.INVISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
        //清除手机号文本框
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
        // 设置不显示键盘
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                // Returning false lets the touch carry on to normal handling after the keyboard is
                // hidden.
                return false;
            }
        });
        // 设置字符过滤
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is dropped (returning "" replaces
                // it); returning null keeps the input as typed, so a longer insertion that
                // contains spaces is kept.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter list with this one filter.
        edit.setFilters(new InputFilter[]{filter});
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked before format, so each case gets its own message and the
                // field regains focus.
                if (StringUtilx.isEmpty(edit.getText().toString())) {
                    edit.requestFocus();
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtilx.isMobilPhoneNumber(edit.getText().toString())) {
                    edit.requestFocus();
                    Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any subscriber to String events receives the number.
                EventBus.getDefault().post(edit.getText().toString());
            }
        });

    }
}
