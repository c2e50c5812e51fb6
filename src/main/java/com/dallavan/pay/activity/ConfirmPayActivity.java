/*
 * Builds the payment confirmation screen, keeps one running total in mAmount, and shows it in the
 * bottom pay layout. The total starts as the sum of the selected unpaid items. The express fee is
 * added or removed as the take-drug method changes, and the boil-drug fee is added or removed as
 * the user toggles it. At startup the default address is loaded, and when that query finishes the
 * boil-drug cost query runs. Choosing express triggers the carrier and express-fee queries.
 * Choosing any other method requests location and loads pharmacy addresses for navigation and
 * calls. The pay button checks the choices and then routes to the online payment screen with them.
 */
package com.dallavan.pay.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.address.helper.QueryDefaultAddressHelper;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.helper.CallPhoneHelper;
import com.dallavan.common.helper.CheckPermissionHelper;
import com.dallavan.common.model.DictionaryVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.map_baidu.NavigationHelper;
import com.dallavan.pay.R;
import com.dallavan.pay.helper.BoilDrugDialog;
import com.dallavan.pay.model.BoilDrugCostVo;
import com.dallavan.pay.model.ExpressCompanyVo;
import com.dallavan.pay.model.ExpressCostVo;
import com.dallavan.pay.model.PharmacyInfoVo;
import com.dallavan.pay.model.PharmacyVo;
import com.dallavan.pay.model.ToPayVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 确认支付
 */
@Route(path = "/pay/ConfirmPayActivity")
public class ConfirmPayActivity extends BaseActivity {
    /**
     * Injected by ARouter and passed on unchanged to the online payment screen.
     */
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    /**
     * Injected by ARouter and forwarded as "isCloud" when paying.
     */
    @Autowired(name = "isCloud")
    boolean mIsCloud;

    /**
     * Loaded from the take_drug_type array in setClick; a pick at index n becomes iid n + 1 in
     * selectTakeDrugType.
     */
    private List<String> mTypeList;// 取药方式列表
    View mDivider;// 选择取药方式布局的分割线
    private TextView mSendTypeTv;// 选择取药方式
    private LinearLayout mSelectExpressAddressLayout;// 选择快递收货地址
    private BottomPayLayout mBottomPayLayout;// 底部支付布局，显示总计和支付按钮
    private DictionaryVo mDictionaryVo;// 取药方式
    /**
     * The one running total. Every change adds or subtracts a delta here and then calls
     * refreshAmount, so the sequence of additions and subtractions decides the shown value.
     */
    private double mAmount;// 合计费用，包括钎煎费和快递费
    private ArrayList<ToPayVo> mSelectedToPayList;// 选择待支付列表

    private ViewStub mExpressAddressViewStub;// 快递地址
    private boolean mIsSelectedExpressAddress;// 是否选择了快递地址
    private LinearLayout mExpressAddressLayout;// 快递收货地址布局
    private TextView mNameTv;// 收件人姓名
    private TextView mMobileTv;// 收件人电话号码
    private TextView mAddressTv;// 收件人地址
    private AddressVo mAddressVo;// 收货地址实体
    private ViewStub mSelectExpressCompanyViewStub;// 选择快递公司
    private LinearLayout mSelectExpressCompanyLayout;// 选择快递公司布局
    private TextView mExpressCostTv;// 快递费用
    private TextView mExpressCompanyTv;// 快递公司
    private List<ExpressCompanyVo> mExpressCompanyList;// 快递公司列表
    private double mExpressCost;// 快递费
    /**
     * mIsAddedExpressCost and mIsReducedExpressCost are always flipped as a pair. They keep
     * repeated picks of the same method from adding or subtracting mExpressCost more than once.
     */
    private boolean mIsAddedExpressCost;// 是否将快递费加到总计中
    private boolean mIsReducedExpressCost;// 是否将快递费从总计中减去

    private ViewStub mHospAddressViewStub;// 医院地址
    private LinearLayout mHospAddressLayout;// 医院地址布局
    private CommonAdapter<PharmacyInfoVo> mHospAddressAdapter;// 医院地址列表适配器
    private List<PharmacyInfoVo> mHospAddressList = new ArrayList<>();// 医院地址列表

    private NetworkTask mQueryExpressCostTask;// 查询快递费用
    private NetworkTask mQueryCompanyTask;// 查询承运商
    private NetworkTask mQueryBoilCostTask;// 查询钎煎费用
    private NetworkTask mQueryAddressTask;// 查询医院地址

    private ViewStub mBoilDrugViewStub;// 钎煎中药
    private TextView mBoilDrugPriceTv;// 钎煎价格
    private TextView mBoilDrugCostTv;// 钎煎费用
    private ImageView mSelectIv;// 选择钎煎中药
    private BoilDrugCostVo mBoilDrugCostVo;// 钎煎费用
    private boolean mContainsBoilDrug;// 是否含有钎煎中药
    /**
     * Set before the boil-drug dialog is shown, so the dialog appears at most once per activity
     * and a later pay click goes straight through.
     */
    private boolean mIsShowBoilDrugDialog;// 弹窗是否已经弹出过
    private boolean mIsSelectedBoilDrug;// 是否选择钎煎中药

    private BaiduMapHelper mBaiduMapHelper;// 定位帮助类
    private NavigationHelper mNavigationHelper;// 导航帮助类
    private CallPhoneHelper mCallPhoneHelper;// 拨打电话帮助类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_confirm);

        // Must be read before getTotalCost, which returns 0 while this list is null.
        mSelectedToPayList = getIntent().getParcelableArrayListExtra("selectedToPayList");
        // Computed before initView, because initView writes this amount into both the total text
        // and the bottom layout.
        mAmount = getTotalCost();

        initView();
        setClick();
        // Starts the startup chain: default address, then boil-drug cost.
        queryDefaultAddress();
    }

    private void queryDefaultAddress() {
        showLoadingDialog();
        // Keeps the first entry marked as default. If none is marked, mAddressVo stays null and
        // express later asks the user to choose an address.
        QueryDefaultAddressHelper.getInstance().setOnQuerySuccessListener(addressList -> {
            for (AddressVo addressVo : addressList) {
                if (addressVo.isDefaultAddress()) {
                    mAddressVo = addressVo;
                    break;
                }
            }
        }).setOnQueryFinishListener(() -> {
            dismissLoadingDialog();
            // Runs from the finish listener, so the boil-drug query only starts after the address
            // query ends, whether or not it found a default.
            getBoilDrugCost();
        }).queryDefaultAddress(this);
    }

    private void initView() {
        initToolbar("确认支付");
        mDivider = findViewById(R.id.divider);
        mSendTypeTv = (TextView) findViewById(R.id.send_type_tv);
        mSelectExpressAddressLayout = (LinearLayout) findViewById(R.id.select_express_address_layout);
        mBottomPayLayout = (BottomPayLayout) findViewById(R.id.bottom_pay_layout);
        TextView totalCostTv = (TextView) findViewById(R.id.total_cost_tv);
        totalCostTv.setText(SpannableUtil.getRMBSpannable(mAmount, 12, 16));// 显示总合计费用
        mBottomPayLayout.refreshAmount(mAmount);// 将合计费用传给底部布局，并刷新
    }

    /**
     * 获取勾选的合计费用
     */
    private double getTotalCost() {
        // A missing intent extra gives a zero total instead of a failure.
        if (mSelectedToPayList == null) {
            return 0;
        }

        double cost = 0;
        for (ToPayVo toPayVo : mSelectedToPayList) {
            try {
                // Each totalFee is parsed independently, and an unparsable one is logged and
                // skipped. For example "12.50", "abc" and "7.5" give 20.0.
                cost += Double.parseDouble(toPayVo.totalFee);
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
            }
        }

        return cost;
    }

    /**
     * 设置点击事件
     */
    private void setClick() {
        // 点击选择取药方式
        mTypeList = Arrays.asList(this.getResources().getStringArray(R.array.take_drug_type));
        RxUtil.setOnClickListener(findViewById(R.id.send_type_layout), v -> {
            // Holds the activity so the popup's item callback can call selectTakeDrugType on it.
            ConfirmPayActivity activity = this;
            new BottomPW(this)
                    .setList(mTypeList)
                    .setOnPwItemClickListener(position -> activity.selectTakeDrugType(position))
                    .create()
                    .show();
        });

        // 点击选择快递收货地址
        RxUtil.setOnClickListener(mSelectExpressAddressLayout, v ->
                ARouter.getInstance()
                        .build("/address/AddressManageActivity")
                        .navigation());

        // 点击支付按钮
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            // Checks run in order: method chosen, then an address if the method is express (iid
            // 2), then the one-time boil-drug prompt, and only then navigation.
            if (mDictionaryVo == null) {
                ToastUtil.showShort("请选择发药方式");
                return;
            }
            if (mDictionaryVo.iid == 2 && mAddressVo == null) {
                ToastUtil.showShort("请选择收货地址");
                return;
            }
            // The prompt is shown only when the order contains boil-drug items, the user has not
            // opted in, and the prompt has not been shown yet. Accepting adds the fee, exactly as
            // the checkbox does.
            if (mContainsBoilDrug && !mIsSelectedBoilDrug && !mIsShowBoilDrugDialog) {
                mIsShowBoilDrugDialog = true;
                new BoilDrugDialog.Builder(mContext)
                        .setBoilDrugCostVo(mBoilDrugCostVo)
                        .setOnConfirmClickListener(isSelectedBoilDrug -> {
                            mIsSelectedBoilDrug = isSelectedBoilDrug;
                            if (mIsSelectedBoilDrug) {
                                mSelectIv.setImageResource(R.drawable.common_icon_selected);
                                try {// 增加钎煎费用
                                    mAmount += Double.parseDouble(mBoilDrugCostVo.amount);
                                    mBottomPayLayout.refreshAmount(mAmount);
                                } catch (Exception e) {
                                    LogUtil.e("TAG", e.getMessage());
                                }
                            }
                        })
                        .create()
                        .show();
                // Returning here means the user must tap pay again after the dialog. The second
                // tap skips the prompt because mIsShowBoilDrugDialog is now true.
                return;
            }
            // boilSign is "1" or "0" from the toggle state, and sendType is the iid built in
            // selectTakeDrugType.
            ARouter.getInstance()
                    .build("/pay/PayOnLineActivity")
                    .withBoolean("isCloud", mIsCloud)
                    .withParcelable("familyVo", mFamilyVo)
                    .withString("boilSign", mIsSelectedBoilDrug ? "1" : "0")// 是否钎煎
                    .withInt("sendType", mDictionaryVo.iid) // 取药方式
                    .withParcelable("addressVo", mAddressVo)// 快递地址
                    .withParcelableArrayList("selectedToPayList", mSelectedToPayList)// 待支付列表
                    .withString("identificationNumber", getIdentificationNumber())
                    .navigation();
        });
    }

    /**
     * 选择取药方式
     * iid为2时是快递，需要选择快递地址和承运商，并计入快递费
     * 其他为医院取药，从总计中减去快递费，并查询医院药房地址
     *
     * @param position 选择的索引
     */
    private void selectTakeDrugType(int position) {
        // A fresh DictionaryVo is built on each pick; its iid is the list position plus one, so
        // position 1 means iid 2, express.
        mDictionaryVo = new DictionaryVo();
        mDictionaryVo.title = mTypeList.get(position);
        mDictionaryVo.iid = position + 1;
        mSendTypeTv.setText(mDictionaryVo.title);// 显示选中的发药方式
        mDivider.setVisibility(View.VISIBLE);

        if (mDictionaryVo.iid == 2) {// 选择快递，显示快递地址，并查询快递费用
            // On the first express pick, either the address picker is shown or, if a default
            // address exists, setAddress starts the carrier and fee queries, which add the fee
            // themselves.
            if (!mIsSelectedExpressAddress) {// 第一次选择快递地址
                // 地址为空，显示选择地址布局，否则，显示快递地址布局
                if (mAddressVo == null) {
                    mSelectExpressAddressLayout.setVisibility(View.VISIBLE);
                } else {
                    setAddress();
                }
            } else {
                // On later express picks the layouts already exist, so they are re-shown and the
                // stored fee is added back once. For example, with a total of 100 and a fee of 10,
                // switching hospital→express gives 110.
                mExpressAddressLayout.setVisibility(View.VISIBLE);// 显示快递收货地址布局
                if (mSelectExpressCompanyViewStub != null) {
                    mSelectExpressCompanyViewStub.setVisibility(View.VISIBLE);// 显示选择承运商布局
                }
                if (!mIsAddedExpressCost) {// 第一次，或者第N次从医院取药选择快递
                    mAmount += mExpressCost;// 合计费用加上快递费
                    mIsAddedExpressCost = true;
                    mIsReducedExpressCost = false;// 表示快递费没有减过
                }
                mBottomPayLayout.refreshAmount(mAmount);
            }

            // Hides pharmacy addresses that may remain from an earlier non-express pick.
            if (mHospAddressLayout != null) {// 有可能选择前显示过医院地址
                mHospAddressLayout.setVisibility(View.GONE);
            }
        } else {// 不是快递
            // Location is only needed for pharmacy navigation, so permission is checked here; when
            // it is granted, startLocationService runs.
            CheckPermissionHelper.getInstance().setOnLocationPermissionGrantedListener(() -> startLocationService())
                    .checkLocationPermissions(this);

            mSelectExpressAddressLayout.setVisibility(View.GONE);// 隐藏选择快递地址
            if (mExpressAddressLayout != null) {// 有可能选择前显示过快递地址
                mExpressAddressLayout.setVisibility(View.GONE);
            }
            if (mSelectExpressCompanyLayout != null) {// 有可能选择前显示过快递公司
                mSelectExpressCompanyLayout.setVisibility(View.GONE);
            }
            // Subtracts the fee only once per switch away from express. Continuing the example,
            // express→hospital goes from 110 to 100, and picking hospital again leaves 100.
            if (!mIsReducedExpressCost) {// 第一次，或者第N次从选择快递到选择不是快递
                mAmount -= mExpressCost;// 总合计费用减去快递费
                mIsAddedExpressCost = false;
                mIsReducedExpressCost = true;// 表示快递费已经减过
            }
            mBottomPayLayout.refreshAmount(mAmount);

            // Queried on every non-express pick, which refreshes the pharmacy list each time.
            getHospAddress();
        }
    }

    /**
     * 查询快递费用
     */
    private void queryExpressCost(String expressCompanyCode) {
        // The cancel lambda runs only when the dialog is cancelled, by which point the task below
        // has been created.
        showLoadingDialog("快递费用查询中...", ()-> mQueryExpressCostTask.cancel());
        // One NetworkTask is reused for every carrier choice.
        if (mQueryExpressCostTask == null) {
            mQueryExpressCostTask = new NetworkTask();
        }

        mQueryExpressCostTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/diagnosisPayment/getExpressCost")
                .addParameter("expressCompanyCode", expressCompanyCode)
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("identificationNumber", getIdentificationNumber())
                .addParameter("province", mAddressVo.province)
                .addParameter("provinceId", mAddressVo.provinceId)
                .addParameter("city", mAddressVo.city)
                .addParameter("cityId", mAddressVo.cityId)
                .addParameter("county", mAddressVo.county)
                .addParameter("countyId", mAddressVo.countyId)
                .addParameter("detailedAddress", mAddressVo.detailedAddress)
                .addParameter("consigneeName", mAddressVo.consigneeName)
                .addParameter("consigneePhone", mAddressVo.consigneePhone)
                .onSuccess((msg, data, extra) -> {
                    ExpressCostVo expressCostVo = JSON.parseObject(data, ExpressCostVo.class);
                    // The old fee is removed before the new one is added, so changing carrier
                    // swaps fees. For example, a total of 110 with an old fee of 10 and a new fee
                    // of 15 goes to 100 and then to 115.
                    mAmount -= mExpressCost;// 减去以前的快递费
                    // An empty response means free shipping ("包邮"): the fee becomes 0 and nothing
                    // is added.
                    if (expressCostVo == null || TextUtils.isEmpty(expressCostVo.expressCost)) {// 数据为空
                        mExpressCost = 0;// 将快递费设置为0
                        mExpressCostTv.setText("包邮");
                    } else {
                        try {
                            mExpressCost = Double.parseDouble(expressCostVo.expressCost);
                            mExpressCostTv.setText(SpannableUtil.getRMBSpannable(mExpressCost, 12, 16));// 显示快递费
                            mAmount += mExpressCost;// 累加快递费
                        } catch (Exception e) {
                            // If the fee cannot be parsed, the old fee has already been removed
                            // and nothing is added back, so the total excludes shipping.
                            mExpressCost = 0;
                            LogUtil.e("TAG", e.getMessage());
                        }
                    }
                    // Whatever the outcome, the flags record that the current fee counts as added.
                    // selectTakeDrugType relies on this when it later subtracts the fee.
                    mIsAddedExpressCost = true;// 将快递费加到总计中
                    mIsReducedExpressCost = false;// 表示快递费没有减过
                    mBottomPayLayout.refreshAmount(mAmount);// 将合计费用传给底部布局，并刷新
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 查询代煎费用
     */
    private void getBoilDrugCost() {
        // The query runs once from the startup chain. Its result decides whether the boil-drug row
        // and the pay-time prompt exist at all.
        showLoadingDialog("代煎费查询中...", ()-> mQueryBoilCostTask.cancel());
        if (mQueryBoilCostTask == null) {
            mQueryBoilCostTask = new NetworkTask();
        }

        mQueryBoilCostTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/diagnosisPayment/getMachiningChineseHerbalMedicineCost")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("identificationNumber", getIdentificationNumber())
                .onSuccess((msg, data, extra) -> {
                    BoilDrugCostVo boilDrugCostVo = JSON.parseObject(data, BoilDrugCostVo.class);// 解析数据
                    // number is read as a count of boil-drug items. The section appears and the
                    // prompt is enabled only when the count is present and non-zero.
                    if (boilDrugCostVo == null || TextUtils.isEmpty(boilDrugCostVo.number)) {// 接口数据为空，或者number为空，不显示布局
                        mContainsBoilDrug = false;
                    } else if (Integer.parseInt(boilDrugCostVo.number) == 0) {// 如果number为0，则不显示布局
                        return;
                    } else {
                        mContainsBoilDrug = true;
                        mBoilDrugCostVo = boilDrugCostVo;
                        initBoilDrugView();
                    }

                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 设置钎煎布局
     */
    private void initBoilDrugView() {
        // The stub is inflated and the click handler attached only once; later calls just refresh
        // the texts.
        if (mBoilDrugViewStub == null) {
            mBoilDrugViewStub = (ViewStub) findViewById(R.id.boil_drug_view_stub);
            mBoilDrugViewStub.inflate();
            mBoilDrugPriceTv = (TextView) findViewById(R.id.boil_drug_price_tv);
            mBoilDrugCostTv = (TextView) findViewById(R.id.boil_drug_cost_tv);
            mSelectIv = (ImageView) findViewById(R.id.select_iv);
            // Each tap flips the selection and adds or subtracts the parsed amount. A bad amount
            // is logged and the total is left unchanged for that tap.
            mSelectIv.setOnClickListener(v -> {
                mIsSelectedBoilDrug = !mIsSelectedBoilDrug;
                if (mIsSelectedBoilDrug) {
                    mSelectIv.setImageResource(R.drawable.common_icon_selected);
                    try {
                        mAmount += Double.parseDouble(mBoilDrugCostVo.amount);
                    } catch (Exception e) {
                        LogUtil.e("TAG", e.getMessage());
                    }
                } else {
                    mSelectIv.setImageResource(R.drawable.common_icon_unselected);
                    try {
                        mAmount -= Double.parseDouble(mBoilDrugCostVo.amount);
                    } catch (Exception e) {
                        LogUtil.e("TAG", e.getMessage());
                    }
                }
                mBottomPayLayout.refreshAmount(mAmount);
            });
        }

        // Writes the price and cost texts from the latest mBoilDrugCostVo on every call.
        mBoilDrugPriceTv.setText(mBoilDrugCostVo.getPrice());
        try {
            mBoilDrugCostTv.setText(SpannableUtil.getRMBSpannable(Double.parseDouble(mBoilDrugCostVo.amount), 12, 16));
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
        }
    }

    /**
     * 获取凭条，多个以英文逗号分隔
     */
    private String getIdentificationNumber() {
        // Joins each identification number with a trailing comma and then drops the last
        // character. For example "A1" and "B2" give "A1,B2," and then "A1,B2".
        StringBuilder stringBuilder = new StringBuilder();
        for (ToPayVo toPayVo : mSelectedToPayList) {
            stringBuilder.append(toPayVo.identificationNumber);
            stringBuilder.append(",");
        }
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
    }

    /**
     * 获取药房id，多个以英文逗号分隔
     */
    private String getPharmacyId() {
        // Same joining as the identification numbers, over pharmacyId. For example 3 and 5 give
        // "3,5".
        StringBuilder stringBuilder = new StringBuilder();
        for (ToPayVo toPayVo : mSelectedToPayList) {
            stringBuilder.append(toPayVo.pharmacyId);
            stringBuilder.append(",");
        }
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
    }

    /**
     * 获取医院药房地址
     */
    private void getHospAddress() {
        // Sends the comma-joined pharmacy ids, so one request covers every selected item.
        showLoadingDialog("医院药房地址查询中...", ()-> mQueryAddressTask.cancel());
        if (mQueryAddressTask == null) {
            mQueryAddressTask = new NetworkTask();
        }

        mQueryAddressTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/diagnosisPayment/getPharmacyAddress")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("pharmacyId", getPharmacyId())
                .onSuccess((msg, data, extra) -> {
                    PharmacyVo pharmacyVo = JSON.parseObject(data, PharmacyVo.class);
                    // A missing or empty list shows a toast and leaves any earlier list and layout
                    // as they were.
                    if (pharmacyVo == null || pharmacyVo.pharmacyInfoList == null || pharmacyVo.pharmacyInfoList.size() <= 0) {
                        ToastUtil.showShort("未查询到医院药房地址");
                        return;
                    }

                    // Clears and refills the list the adapter already holds, so
                    // notifyDataSetChanged in initHospAddressView shows the new entries.
                    mHospAddressList.clear();
                    mHospAddressList.addAll(pharmacyVo.pharmacyInfoList);// 添加地址，有可能会有多个
                    initHospAddressView();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 设置医院取药地址布局
     */
    private void initHospAddressView() {
        // The stub, layout and adapter are created on the first successful result only; later
        // results reuse them.
        if (mHospAddressViewStub == null) {
            mHospAddressViewStub = (ViewStub) findViewById(R.id.hosp_address_view_stub);
            mHospAddressViewStub.inflate();
            mHospAddressLayout = (LinearLayout) findViewById(R.id.hosp_address_layout);
            initHospAddressAdapter();
        }
        mHospAddressLayout.setVisibility(View.VISIBLE);
        mHospAddressAdapter.notifyDataSetChanged();
    }

    private void initHospAddressAdapter() {
        mHospAddressAdapter = new CommonAdapter<PharmacyInfoVo>(mContext, R.layout.pay_item_hosp_address, mHospAddressList) {
            @Override
            protected void convert(ViewHolder holder, final PharmacyInfoVo vo, int position) {
                // Each row shows the address and pharmacy name separated by a space. Both buttons
                // read from the row's own vo.
                holder.setText(R.id.address_tv, vo.address + " " + vo.pharmacyName);// 拼接药房地址和药房名称，用空格分隔
                holder.setText(R.id.mobile_tv, vo.telephone);// 设置联系电话
                // Hides the divider on the last row. For example, with 3 pharmacies, the row at
                // position 2 has none.
                holder.setVisible(R.id.divider, position != mHospAddressList.size() - 1);// 最后一项不显示分割线
                holder.setOnClickListener(R.id.mobile_tv, v -> {// 拨打电话
                    if(mCallPhoneHelper==null){
                        // The call helper is created on the first tap and reused for every row.
                        mCallPhoneHelper = new CallPhoneHelper(ConfirmPayActivity.this);
                    }
                    mCallPhoneHelper.setPhoneNumber(vo.telephone);
                    mCallPhoneHelper.showCallPhoneDialog();
                });
                holder.setOnClickListener(R.id.navigation_rtv, v -> {// 导航路线
                    // A missing helper or a null location means no fix has arrived yet.
                    if (mBaiduMapHelper == null || mBaiduMapHelper.getBDLocation() == null) {
                        ToastUtil.showShort("请等待定位完成");
                        return;
                    }

                    // A longitude of Double.MIN_VALUE is treated as a failed fix, and the user is
                    // offered the location settings instead.
                    if (mBaiduMapHelper.getBDLocation().getLongitude() == Double.MIN_VALUE) {
                        showLocationFailedDialog();
                        return;
                    }

                    // The navigation helper is created lazily on the first navigation tap.
                    if (mNavigationHelper == null) {
                        mNavigationHelper = new NavigationHelper(mContext);
                    }

                    // 从当前位置导航到药房
                    mNavigationHelper.navigateToHosp(mBaiduMapHelper.getBDLocation(), vo.latitude, vo.longitude, getString(R.string.app_name));
                });
            }
        };

        RecyclerView hospAddressRv = (RecyclerView) findViewById(R.id.recyclerview);
        hospAddressRv.setLayoutManager(new LinearLayoutManager(mContext));
        hospAddressRv.setAdapter(mHospAddressAdapter);
    }

    /**
     * 定位失败弹窗
     */
    private void showLocationFailedDialog() {
        // Confirming opens the system location settings. When the user returns, onStart runs and
        // can restart location.
        new CustomDialog.Builder(mContext).setContent("定位失败，是否打开GPS完成定位？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to CheckPermissionHelper, which calls the listener set in
        // selectTakeDrugType when permission is granted.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts location on each return to the foreground, but only if a location permission is
        // already granted; onStop stops it.
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocationService();
        }
    }

    /**
     * 启动定位
     */
    private void startLocationService() {
        if (mBaiduMapHelper == null) {
            mBaiduMapHelper = new BaiduMapHelper();
        }

        // Skips starting when a usable fix is already held. It restarts only when there is no fix
        // or the last one failed.
        if (mBaiduMapHelper.getBDLocation() != null && mBaiduMapHelper.getBDLocation().getLongitude() != Double.MIN_VALUE) {
            return;
        }
        // 启动百度地图定位
        mBaiduMapHelper.startLocationService(ContextUtil.getContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart so location updates stop when the screen is no longer visible.
        if (mBaiduMapHelper != null) {
            mBaiduMapHelper.stopLocationService();
        }
    }

    @Override
    public void onEventBus(Event event) {
        // An address chosen in the address manager arrives here and reruns setAddress, which
        // requeries carriers and the fee. A payment success event closes this screen.
        if (TextUtils.equals(event.action, "ChangeAddressEvent")) {
            mAddressVo = (AddressVo) event.data;
            setAddress();
        } else if (TextUtils.equals(event.action, "PaySuccessEvent")) {
            finish();
        }
    }

    /**
     * 设置收货地址
     */
    private void setAddress() {
        // Marks that an address is set, so later express picks take the re-show branch of
        // selectTakeDrugType.
        mIsSelectedExpressAddress = true;// 表示已经选过地址
        mSelectExpressAddressLayout.setVisibility(View.GONE);
        // The address stub is inflated once; its change button opens the same address manager as
        // the picker.
        if (mExpressAddressViewStub == null) {
            mExpressAddressViewStub = (ViewStub) findViewById(R.id.express_address_view_stub);
            mExpressAddressViewStub.inflate();
            mExpressAddressLayout = (LinearLayout) findViewById(R.id.express_address_layout);
            mNameTv = (TextView) findViewById(R.id.name_tv);
            mMobileTv = (TextView) findViewById(R.id.mobile_tv);
            mAddressTv = (TextView) findViewById(R.id.address_tv);
            RxUtil.setOnClickListener(findViewById(R.id.change_address_layout),
                    v -> ARouter.getInstance()
                            .build("/address/AddressManageActivity")
                            .navigation());
        }

        mExpressAddressLayout.setVisibility(View.VISIBLE);
        mNameTv.setText(mAddressVo.consigneeName);
        mMobileTv.setText(mAddressVo.consigneePhone);
        mAddressTv.setText(mAddressVo.getAddress());

        // Every address change leads to carrier lookup, then the fee for the first carrier, then
        // an update of the total.
        queryExpressCompany();
    }

    /**
     * 查询可选的快递公司
     */
    private void queryExpressCompany() {
        showLoadingDialog("快递公司查询中...", ()-> mQueryCompanyTask.cancel());
        if (mQueryCompanyTask == null) {
            mQueryCompanyTask = new NetworkTask();
        }

        mQueryCompanyTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/sysPayCof/getDeliveryModeCof")
                .addParameter("moduleId", "028000")
                .onSuccess((msg, data, extra) -> {
                    // Closes the dialog on success or failure because this task sets no onFinish.
                    // On success queryExpressCost opens its own dialog.
                    dismissLoadingDialog();
                    // The list is kept for showSelectExpressCompanyPW, which maps a popup position
                    // back to a carrier by index.
                    mExpressCompanyList = JSON.parseArray(data, ExpressCompanyVo.class);
                    if (mExpressCompanyList == null || mExpressCompanyList.size() == 0) {
                        ToastUtil.showLong("未查询到可供选择快递公司");
                        return;
                    }

                    // The carrier stub is inflated only on the first result; later results just
                    // re-show the layout.
                    if (mSelectExpressCompanyViewStub == null) {
                        mSelectExpressCompanyViewStub = (ViewStub) findViewById(R.id.express_company_view_stub);
                        mSelectExpressCompanyViewStub.inflate();
                        mSelectExpressCompanyLayout = (LinearLayout) findViewById(R.id.select_express_company_layout);
                        mExpressCostTv = (TextView) findViewById(R.id.express_cost_tv);
                        mExpressCompanyTv = (TextView) findViewById(R.id.express_company_tv);
                        RxUtil.setOnClickListener(findViewById(R.id.express_company_layout), v ->
                                showSelectExpressCompanyPW()
                        );
                    } else {
                        mSelectExpressCompanyLayout.setVisibility(View.VISIBLE);// 显示选择承运商布局
                    }
                    // The first carrier is selected by default and its fee is queried at once.
                    mExpressCompanyTv.setText(mExpressCompanyList.get(0).deliveryModeName);
                    queryExpressCost(mExpressCompanyList.get(0).deliveryModeCode);// 查询默认快递费用
                })
                .onFail((code, msg) -> {
                    dismissLoadingDialog();
                    ToastUtil.showLong(msg);
                })
                .post(this);
    }

    /**
     * 显示可选快递公司列表
     */
    private void showSelectExpressCompanyPW() {
        new BottomPW(this).setList(getExpressCompanyList()).showTitle(true)
                .setTitleStr("请选择承运商")
                .setTitleSize(14)
                .setTitleColor(R.color.text_tips)
                .setOnPwItemClickListener(position -> {
                    // Popup positions match mExpressCompanyList indexes because
                    // getExpressCompanyList builds names in the same order.
                    ExpressCompanyVo companyVo = mExpressCompanyList.get(position);
                    mExpressCompanyTv.setText(companyVo.deliveryModeName);
                    queryExpressCost(companyVo.deliveryModeCode);
                })
                .create()
                .show();
    }

    /**
     * 获取快递公司字符串列表，用于弹窗中选择
     *
     * @return 快递公司字符串列表
     */
    private List<String> getExpressCompanyList() {
        // Builds the display names in list order, one per carrier, for the bottom popup.
        List<String> list = new ArrayList<>();
        for (ExpressCompanyVo companyVo : mExpressCompanyList) {
            list.add(companyVo.deliveryModeName);
        }
        return list;
    }
}
