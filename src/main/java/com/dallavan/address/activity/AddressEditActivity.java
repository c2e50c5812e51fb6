/*
 * Creates a shipping address or edits one. A parcelable AddressVo in the intent puts the screen
 * into edit mode, which prefills the form and changes the title, the request URL, an id parameter
 * and the event posted on success. Province, city and area come from a popup selector whose
 * province list is fetched when first needed; the picked items are kept in fields that save()
 * reads. checkInput() validates the form before save() posts it and, on success, finishes the
 * screen.
 */
package com.dallavan.address.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.address.R;
import com.dallavan.address.helper.AddressSelectorPW;
import com.dallavan.address.model.AddressVo;
import com.dallavan.address.model.CommonAddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增或编辑收货地址
 */
@Route(path = "/address/AddressEditActivity")
public class AddressEditActivity extends BaseActivity {
    private EditText mNameEdt, mMobileEdt, mDetailEdt;
    private TextView mRegionTv;
    private ImageView mDefaultIv;
    private AddressSelectorPW mAddressSelectorPW;
    /**
     * Province list from the last successful region fetch.
     */
    private List<CommonAddressVo> mProvinceList;
    /**
     * 编辑时为传入的地址，新增时为空
     */
    private AddressVo mAddressVo;
    /**
     * Region items picked in the selector; the three are set together, so a non-null mAreaVo means
     * a new region was chosen.
     */
    private CommonAddressVo mProvinceVo, mCityVo, mAreaVo;
    /**
     * Current state of the default toggle, kept in step with the icon by setDefault.
     */
    private boolean mIsDefault;
    /**
     * One task shared by the region fetch and the save request.
     */
    private NetworkTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity_edit);
        mAddressVo = getIntent().getParcelableExtra("addressVo");
        initToolbar(getString(mAddressVo == null ? R.string.address_add : R.string.address_edit));
        mNameEdt = findViewById(R.id.name_edt);
        mMobileEdt = findViewById(R.id.mobile_edt);
        mDetailEdt = findViewById(R.id.detail_edt);
        mRegionTv = findViewById(R.id.region_tv);
        mDefaultIv = findViewById(R.id.default_iv);
        mTask = new NetworkTask();

        if (mAddressVo != null) {
            mNameEdt.setText(mAddressVo.consigneeName);
            mMobileEdt.setText(mAddressVo.consigneePhone);
            mDetailEdt.setText(mAddressVo.detailedAddress);
            mRegionTv.setText(mAddressVo.getProvinceCityAreaStr());
            setDefault(mAddressVo.isDefaultAddress());
        }

        RxUtil.setOnClickListener(findViewById(R.id.region_layout), v -> {
            KeyboardUtil.hideSoftInput(this);
            // The selector is created on the first tap and reused. If it already reports data it
            // is shown at once; otherwise the province list is loaded and the selector is shown
            // from the success callback.
            if (mAddressSelectorPW == null) {
                mAddressSelectorPW = new AddressSelectorPW(this);
            }
            if (mAddressSelectorPW.hasData()) {
                mAddressSelectorPW.showAddressSelectPW();
            } else {
                getProvinceList();
            }
        });
        RxUtil.setOnClickListener(findViewById(R.id.default_layout), v -> setDefault(!mIsDefault));
        RxUtil.setOnClickListener(findViewById(R.id.save_tv), v -> checkInput());
    }

    /**
     * Keeps the flag and the check icon in step; used by the prefill and by the toggle, which
     * flips the current value.
     */
    private void setDefault(boolean isDefault) {
        mIsDefault = isDefault;
        mDefaultIv.setImageResource(isDefault ? R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
    }

    private void getProvinceList() {
        showLoadingDialog(() -> mTask.cancel());
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/getRegionLevelList")
                .addParameter("pid", 1)
                .onSuccess((msg, data, extra) -> {
                    mProvinceList = JSON.parseArray(data, CommonAddressVo.class);
                    // A null or empty list is treated as a failure and the selector is not opened.
                    if (mProvinceList != null && mProvinceList.size() > 0) {
                        mAddressSelectorPW.setProvinceList(mProvinceList)
                                .setOnSelectAddressListener((province, city, area) -> {
                                    mProvinceVo = province;
                                    mCityVo = city;
                                    mAreaVo = area;
                                    // The label is the three titles joined with no separator.
                                    mRegionTv.setText(province.title + city.title + area.title);
                                })
                                .showAddressSelectPW();
                    } else {
                        ToastUtil.showShort("请求失败");
                    }
                })
                .onFail((code, msg) -> ToastUtil.showShort(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * Checks run in screen order and stop at the first failure with a toast. Name, mobile and
     * detail are trimmed, so whitespace alone counts as empty.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(mNameEdt.getText().toString().trim())) {
            ToastUtil.showShort("请输入收货人姓名");
            return;
        }
        if (!StringUtil.isMobileNum(mMobileEdt.getText().toString().trim())) {
            ToastUtil.showShort("请输入正确的手机号");
            return;
        }
        // In edit mode this check passes without a new pick, because save() then falls back to the
        // stored region.
        if (mAreaVo == null && mAddressVo == null) {
            ToastUtil.showShort("请选择省市区");
            return;
        }
        if (TextUtils.isEmpty(mDetailEdt.getText().toString().trim())) {
            ToastUtil.showShort("请输入详细地址");
            return;
        }
        save();
    }

    private void save() {
        showLoadingDialog("保存中...", () -> mTask.cancel());
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl(mAddressVo == null ? "auth/shippingAddress/add" : "auth/shippingAddress/update");
        // Only an update carries the id of the address being changed.
        if (mAddressVo != null) {
            mTask.addParameter("id", mAddressVo.id);
        }
        // 编辑时未重新选择地区则沿用原地区
        mTask.addParameter("consigneeName", mNameEdt.getText().toString().trim())
                .addParameter("consigneePhone", mMobileEdt.getText().toString().trim())
                .addParameter("province", mAreaVo != null ? mProvinceVo.title : mAddressVo.province)
                .addParameter("provinceId", mAreaVo != null ? String.valueOf(mProvinceVo.id) : mAddressVo.provinceId)
                .addParameter("city", mAreaVo != null ? mCityVo.title : mAddressVo.city)
                .addParameter("cityId", mAreaVo != null ? String.valueOf(mCityVo.id) : mAddressVo.cityId)
                .addParameter("county", mAreaVo != null ? mAreaVo.title : mAddressVo.county)
                .addParameter("countyId", mAreaVo != null ? String.valueOf(mAreaVo.id) : mAddressVo.countyId)
                .addParameter("detailedAddress", mDetailEdt.getText().toString().trim())
                .addParameter("isDefault", mIsDefault ? 1 : 0)
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort("保存成功");
                    // The event name tells listeners whether an address was added or modified;
                    // AddressManageActivity reloads its list on either one.
                    EventBus.getDefault().post(new Event<>(mAddressVo == null ? "AddAddressSuccessEvent" : "ModifyAddressSuccessEvent"));
                    finish();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }
}
