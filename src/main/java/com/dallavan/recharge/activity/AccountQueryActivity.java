/*
 * Shows a family member's hospital account balance and consumption history. onCreate builds the
 * views and clicks, then runs onChangeFamilySuccess for any cached family member, which fills the
 * name labels and calls queryAccountBalance. A successful query stores mAccountVo, fills both
 * balance labels, and hands the consumption details to handleData. handleData flattens them on a
 * worker thread into parent and child rows in mList, then refreshes the adapter on the UI thread.
 * An AppBar offset listener swaps between the expanded title and a collapsed bar, and a
 * "RechargeSuccessEvent" reruns the query.
 */
package com.dallavan.recharge.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.AccountVo;
import com.dallavan.common.model.ConsumptionDetailVo;
import com.dallavan.common.model.ConsumptionItemVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.recharge.R;
import com.dallavan.recharge.adapter.AccountAdapter;
import com.dallavan.recharge.model.AdapterVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Other screens reach this activity through the ARouter path above.
 */
@Route(path = "/recharge/AccountQueryActivity")
public class AccountQueryActivity extends BaseChangeFamilyActivity {

    // collapsingToolbarLayout
    public enum CollapsingToolbarLayoutState {
        EXPANDED,       // 展开
        COLLAPSED,      // 折叠
        MIDDLE          // 折叠过程
    }

    private AppBarLayout mAppBar;

    private TextView mTitleTv;

    private LinearLayout mBarLayout;
    private TextView mBarBalanceTv;
    private RoundTextView mBarRechargeTv;
    private ImageView mBarBackIv;
    private TextView mBarNameTv;

    /**
     * Backing list shared with mAdapter. It is only cleared and refilled on the UI thread, inside
     * handleData.
     */
    private List<AdapterVo> mList = new ArrayList<>();
    /**
     * Stays null until a query returns account data. The recharge buttons refuse to navigate while
     * it is null.
     */
    private AccountVo mAccountVo;

    private TextView mNameTv;
    private TextView mBalanceTv;
    private RoundTextView mRechargeTv;

    private AccountAdapter mAdapter;

    /**
     * Starts as null, so the first collapsed or middle offset always applies its branch.
     */
    private CollapsingToolbarLayoutState mState;
    private ActionBar mActionBar;

    /**
     * Created once and reused for every query, including retries and refreshes after recharge.
     */
    private NetworkTask mQueryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity_account_query);

        initView();
        setClick();
        // If no family member is cached, no query runs until one is chosen through the
        // change-family flow.
        mFamilyVo = getCachedFamilyVo();
        if (mFamilyVo != null) {
            onChangeFamilySuccess(mFamilyVo);
        }
    }

    private void initView() {
        initToolbar("账户查询");
        mTitleTv = findViewById(R.id.title_tv);
        mBarLayout = findViewById(R.id.bar_layout);

        mBarBackIv = findViewById(R.id.bar_back_iv);
        mNameTv = findViewById(R.id.name_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mRechargeTv = findViewById(R.id.recharge_tv);

        mBarBalanceTv = findViewById(R.id.bar_balance_tv);
        mBarRechargeTv = findViewById(R.id.bar_recharge_tv);

        mBarNameTv = findViewById(R.id.bar_name_tv);
        mAppBar = findViewById(R.id.appBar);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new AccountAdapter(mContext, mList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mList directly. Only rows whose childVo has a non-empty
                // tradeNo open the record detail screen.
                AdapterVo adapterVo = mList.get(position);
                ConsumptionItemVo itemVo = adapterVo.childVo;
                if (!TextUtils.isEmpty(itemVo.tradeNo)) {
                    ARouter.getInstance().build("/recharge/RecordDetailActivity")
                            .withParcelable("familyVo", mFamilyVo)
                            .withParcelable("consumptionItemVo", itemVo)
                            .navigation();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The loading, empty and error views all cover the RecyclerView, so the account header
        // stays visible.
        mLoadViewHelper = new LoadViewHelper(recyclerView, R.color.main);
    }

    private void setClick() {
        mBarBackIv.setOnClickListener(v -> finish());

        // The action bar must be fetched before the offset listener is attached, because
        // setExpandStatus and setCollapsedStatus use mActionBar.
        mActionBar = getSupportActionBar();
        setAppBarListener();

        RxUtil.setOnClickListener(mRechargeTv, v -> jumpToAccountRechargeActivity());
        RxUtil.setOnClickListener(mBarRechargeTv, v -> jumpToAccountRechargeActivity());
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity(true));
        RxUtil.setOnClickListener(mBarNameTv, v -> jumpToChangeFamilyActivity(true));
    }

    /**
     * 跳转到账户充值
     */
    private void jumpToAccountRechargeActivity() {
        // The family member is checked first, then the account, so each missing piece gets its own
        // toast.
        if (mFamilyVo != null) {
            if (mAccountVo != null) {
                ARouter.getInstance().build("/recharge/RechargeHomeActivity")
                        .withParcelable("familyVo", mFamilyVo).navigation();
            } else {
                ToastUtil.showShort("未获取到账户信息，无法充值");
            }
        } else {
            ToastUtil.showShort("就诊人为空，无法充值");
        }
    }

    /**
     * 查询账户余额
     */
    private void queryAccountBalance() {
        mLoadViewHelper.showLoading("账户查询中...");

        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }

        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hisaccount/queryAccount")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("source", 1)
                .addParameter("uid", LocalData.getLoginUser().id)
                .addParameter("patientCode", mFamilyVo != null ? mFamilyVo.patientcode : "")
                .onSuccess((msg, data, extra) -> {
                    mAccountVo = JSON.parseObject(data, AccountVo.class);

                    if (mAccountVo != null) {
                        // The expanded label falls back to "0.00" when the balance is null. The
                        // bar label relies on AccountVo's own getter for its formatting.
                        mBalanceTv.setText(mAccountVo.accountBalance == null ? "0.00" : mAccountVo.accountBalance);
                        mBarBalanceTv.setText(mAccountVo.getAccountBalance());
                        mRechargeTv.setVisibility(View.VISIBLE);
                        mBarRechargeTv.setVisibility(View.VISIBLE);

                        List<ConsumptionDetailVo> detailVoList = mAccountVo.consumptionDetail;
                        // The balance stays shown even when there are no consumption details; only
                        // the list area shows the empty view.
                        if (detailVoList != null && detailVoList.size() > 0) {
                            handleData(detailVoList);
                        } else {
                            mLoadViewHelper.showEmpty();
                        }
                    } else {
                        // Without account data the recharge buttons are hidden, in addition to the
                        // null check in jumpToAccountRechargeActivity.
                        mRechargeTv.setVisibility(View.GONE);
                        mBarRechargeTv.setVisibility(View.GONE);

                        mLoadViewHelper.showEmpty();
                    }
                })
                .onFail((code, msg) -> {
                    mRechargeTv.setVisibility(View.GONE);
                    mBarRechargeTv.setVisibility(View.GONE);

                    ToastUtil.showLong(msg);
                    // The error view's retry calls this method again, which shows loading and
                    // reuses mQueryTask.
                    mLoadViewHelper.showError(v -> queryAccountBalance());
                })
                .post(this);
    }

    private void handleData(List<ConsumptionDetailVo> detailVoList) {
        // The flat list is built off the UI thread into a new local list and only swapped into
        // mList on the UI thread, so the adapter never sees a half-built list.
        new Thread(() -> {
            List<AdapterVo> newList = new ArrayList<>();
            for (ConsumptionDetailVo parentVo : detailVoList) {
                AdapterVo parentAdapterVo = new AdapterVo();
                parentAdapterVo.isParent = true;
                parentAdapterVo.parentVo = parentVo;

                newList.add(parentAdapterVo);

                // Each detail adds one parent row followed by its items. A detail with two items
                // gives parent, child, child, and only the second child has isLastOne true.
                for (int i = 0; i < parentVo.consumptionItems.size(); i++) {
                    ConsumptionItemVo itemVo = parentVo.consumptionItems.get(i);
                    // This flag is written onto the item objects themselves, which the adapter can
                    // read to style the last row of a group.
                    itemVo.isLastOne = (i == parentVo.consumptionItems.size() - 1);

                    AdapterVo childAdapterVo = new AdapterVo();
                    childAdapterVo.isParent = false;
                    childAdapterVo.childVo = itemVo;

                    newList.add(childAdapterVo);
                }
            }

            runOnUiThread(() -> {
                mList.clear();
                mList.addAll(newList);
                mAdapter.notifyDataSetChanged();
                mLoadViewHelper.restore();
            });
        }).start();
    }

    /**
     * 监听AppBar的滑动
     */
    private void setAppBarListener() {
        // verticalOffset runs from 0 when fully expanded down to minus getTotalScrollRange when
        // fully collapsed.
        mAppBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // verticalOffset是负值
            LogUtil.d("TAG", "verticalOffset=========" + verticalOffset);
            // 当前appBarLayout的可滑动范围
            LogUtil.e("TAG", "appBarLayout的可滑动范围:" + appBarLayout.getTotalScrollRange());

            float alpha = (0 - verticalOffset) / (float) appBarLayout.getTotalScrollRange();

            // The expanded styling is reapplied on every event at offset 0, with no state check.
            if (verticalOffset == 0) {
                // 展开状态
                setExpandStatus();
                mState = CollapsingToolbarLayoutState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // 折叠状态
                if (mState != CollapsingToolbarLayoutState.COLLAPSED) {
                    // 设置折叠状态
                    setCollapsedStatus();
                    mState = CollapsingToolbarLayoutState.COLLAPSED;
                }
            } else {
                // 中间状态
                if (mState != CollapsingToolbarLayoutState.MIDDLE) {
                    // Moving from collapsed back into the middle range restores the expanded look,
                    // so the compact bar only shows while fully collapsed.
                    if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
                        setExpandStatus();
                    }
                    mState = CollapsingToolbarLayoutState.MIDDLE;
                }
            }
        });
    }

    /**
     * 展开
     */
    private void setExpandStatus() {
        mTitleTv.setVisibility(View.VISIBLE);
        mBarLayout.setVisibility(View.GONE);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        // The status-bar color and icon mode are only changed when the device is above API level
        // LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    /**
     * 折叠
     */
    private void setCollapsedStatus() {
        mTitleTv.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);

        // The compact bar has its own back icon wired to finish(), so the action bar's up arrow is
        // hidden while collapsed.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.main));
            StatusBarUtil.StatusBarDarkMode(getWindow());
        }
    }

    /********************************* EventBus部分事件处理代码 **********************************/

    @Override
    public void onEventBus(Event event) {
        String action = event.action;
        switch (action) {
            // A completed recharge refreshes the balance and history for the current family
            // member.
            case "RechargeSuccessEvent":
                queryAccountBalance();
                break;

            default:
                break;
        }
    }

    /******************************** BaseChangeFamilyActivity代码 ********************************/

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        // The labels are filled from the mFamilyVo field, then the account is queried for that
        // member.
        mNameTv.setText(mFamilyVo.getNameAndCardNumber());
        mBarNameTv.setText(mFamilyVo.getName());

        queryAccountBalance();
    }
}
