/*
 * Lets the user pick a province, city and area, and for some address kinds type a detailed
 * address, then returns the choice to the caller as an activity result. The "type" intent extra
 * sets the title and hides the detail field for kinds 1 and 2. Tapping the container hides the
 * keyboard and opens the region popup, fetching the province list from the server while the popup
 * has no data. Save checks the region text and, except for kinds 1 and 2, the detail text. It then
 * puts both strings and the three selected region objects in the result and finishes.
 */
package com.dallavan.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.address.helper.AddressSelectorPW;
import com.dallavan.address.model.CommonAddressVo;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hospitalization.R;

import java.util.List;

public class HospitalizationAppointmentSelectAddressActivity extends BaseActivity {
    public static final String FIRST_ADDRESS = "FIRST_ADDRESS";
    public static final String SECOND_ADDRESS = "SECOND_ADDRESS";
    private TextView mSelectAddressTitle;
    private RelativeLayout mSelectAddressContainer;
    private TextView mSelectAddressFirstAddress;
    private EditText mSelectAddressSecondAddress;
    private TextView mSelectAddressSaveBtn;

    /**
     * Filled by getProvinceList and handed to the popup each time showAddressSelector runs.
     */
    private List<CommonAddressVo> mProvinceList;
    /**
     * These three are set only in the popup's selection listener and stay null until the user
     * picks a region.
     */
    private CommonAddressVo mSelectedProvinceVo;
    private CommonAddressVo mSelectedCityVo;
    private CommonAddressVo mSelectedAreaVo;
    private AddressSelectorPW mAddressSelectorPW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_select_address);
        findView();
        showDefaultData();
        setClick();
    }

    private int mTpye; //0：现居，1：籍贯，2：出生，3：户口

    private void showDefaultData() {
        // Defaults to 0, the current-residence kind, when the caller sends no type extra; the save
        // check reads this value again later.
        mTpye = getIntent().getIntExtra("type", 0);
        if (mTpye == 1) {
            mSelectAddressTitle.setText("请选择籍贯地址");
            mSelectAddressSecondAddress.setVisibility(View.GONE);
        } else if (mTpye == 0) {
            mSelectAddressTitle.setText("请选择现居住地址");
        } else if (mTpye == 2) {
            mSelectAddressTitle.setText("请选择出生地址");
            mSelectAddressSecondAddress.setVisibility(View.GONE);
        } else if (mTpye == 3) {
            mSelectAddressTitle.setText("请选择户口地址");
        } else {
            mSelectAddressTitle.setText("请选择地址");
        }
    }

    private void setClick() {
        RxUtil.setOnClickListener(mSelectAddressContainer, aVoid -> {
            // 收起键盘
            KeyboardUtil.hideSoftInput(HospitalizationAppointmentSelectAddressActivity.this);

            // 选择省市区
            if (null == mAddressSelectorPW) {
                // The popup is created once and reused on later taps.
                mAddressSelectorPW = new AddressSelectorPW(this);
            }
            // When the popup reports it has data, it is shown at once; otherwise the province list
            // is fetched first and the popup opens from the success callback.
            if (mAddressSelectorPW.hasData()) {
                showAddressSelector();
            } else {
                getProvinceList();
            }
        });

        mSelectAddressSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstAddressText = mSelectAddressFirstAddress.getText().toString().trim();
                // The region text is written only by the selection listener, so a non-empty text
                // means a region was picked.
                if (TextUtils.isEmpty(firstAddressText)) {
                    ToastUtil.showShort("请选择街道");
                    return;
                }
                String detailAddress = mSelectAddressSecondAddress.getText().toString().trim();
                // Kinds 1 and 2 hide the detail field, so an empty detail passes for them. Kind 3
                // with an empty detail shows the toast and stays on the screen.
                if (TextUtils.isEmpty(detailAddress) && (mTpye != 1 && mTpye != 2)) {
                    ToastUtil.showShort("请填写具体地址");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("address", firstAddressText);
                // May be an empty string for kinds 1 and 2.
                intent.putExtra("detailAddress", detailAddress);
                intent.putExtra("selectedProvinceVo", mSelectedProvinceVo);
                intent.putExtra("selectedCityVo", mSelectedCityVo);
                intent.putExtra("selectedAreaVo", mSelectedAreaVo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void showAddressSelector() {
        mAddressSelectorPW.setProvinceList(mProvinceList)
                .setOnSelectAddressListener((selectedProvinceVo, selectedCityVo, selectedAreaVo) -> {
                    mSelectedProvinceVo = selectedProvinceVo;
                    mSelectedCityVo = selectedCityVo;
                    mSelectedAreaVo = selectedAreaVo;

                    // Province, city and area titles are joined with no separator.
                    mSelectAddressFirstAddress.setText(mSelectedProvinceVo.title + mSelectedCityVo.title + mSelectedAreaVo.title);
                })
                .showAddressSelectPW();
    }

    private NetworkTask mTask;

    private void getProvinceList() {
        // The cancel callback reads mTask only when it runs, by which time the task has been
        // created below.
        showLoadingDialog(() -> mTask.cancel());
        if (mTask == null) {
            mTask = new NetworkTask();
        }
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/getRegionLevelList")
                .addParameter("pid", 1)
                .onSuccess((msg, data, extra) -> {
                    // A null or empty parsed list is reported as a failed request rather than
                    // opening an empty popup.
                    mProvinceList = JSON.parseArray(data, CommonAddressVo.class);
                    if (mProvinceList != null && mProvinceList.size() > 0) {
                        showAddressSelector();
                    } else {
                        ToastUtil.showShort("请求失败");
                    }
                })
                .onFail((code, msg) -> ToastUtil.showShort(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void findView() {
        initToolbar("选择地址");

        mSelectAddressTitle = findViewById(R.id.select_address_title);
        mSelectAddressContainer = findViewById(R.id.select_address_container);
        mSelectAddressFirstAddress = findViewById(R.id.select_address_first_address);
        mSelectAddressSecondAddress = findViewById(R.id.select_address_second_address);
        mSelectAddressSaveBtn = findViewById(R.id.select_address_save_btn);
    }
}
