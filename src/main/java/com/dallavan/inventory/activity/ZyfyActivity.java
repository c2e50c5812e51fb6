/*
 * Shows one patient's inpatient cost bill for a single day and lets the user step the day backward
 * or forward or pick it from a calendar. Each date change goes through mCostDate, setDate and
 * queryInHospCost; the reply fills the summary text views and the shared mList, which the
 * expandable adapter draws as cost groups with their detail rows. The date and day-cost controls
 * exist twice, once in the header and once in a fixed row. An AppBarLayout offset listener swaps
 * which set is visible and restyles the toolbar and status bar as the header collapses or expands.
 */
package com.dallavan.inventory.activity;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.inventory.R;
import com.dallavan.inventory.adapter.ZyfyAdapter;
import com.dallavan.inventory.model.CostDetailVo;
import com.dallavan.inventory.model.CostVo;
import com.dallavan.inventory.model.InventoryVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p>
 *     住院费用查询
 * </p>
 */
@Route(path = "/inventory/ZyfyActivity")
public class ZyfyActivity extends BaseChangeFamilyActivity {

    private ZyfyAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initView; it is refilled in place and the adapter is
     * notified rather than replaced, so the reference must stay the same.
     */
    private List<RecyclerViewData<CostVo, CostDetailVo>> mList = new ArrayList<>();
    /**
     * Last header state seen by the offset listener; null until the first offset callback, so the
     * first EXPANDED report does not call setExpandStatus.
     */
    private CollapsingToolbarLayoutState mState;
    private ActionBar mActionBar;
    private NetworkTask mNetworkTask;

    private TextView mTitleTv, mNameTv, mTotalCostTv, mBalanceTv,
            mBarTotalCostTv, mBarBalanceTv, mBarNameTv, mInHospNumTv, mInHospDateTv,
            mDateTv, mDayCostTv;
    private LinearLayout mFixedLayout, mBarLayout;

    /**
     * Day being queried, in the yyyy-MM-dd form that the picker callback builds; setDate mirrors
     * it into both date views.
     */
    private String mCostDate;
    private ImageView mBeforeIv, mAfterIv;

    // 置顶的日期布局
    private ImageView mFixedBeforeIv, mFixedAfterIv;
    private TextView mFixedDateTv, mFixedDayCostTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is queried when no patient is selected yet; the date arrows and date text then
        // only show a toast until a patient is chosen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_activity_zyfy);
        initView();
        setClick();
        if (mFamilyVo != null) {
            mNameTv.setText(mFamilyVo.realname);
            mBarNameTv.setText(mFamilyVo.realname);
            queryInHospCost();
        }
    }


    private void initView() {
        initToolbar(getString(R.string.inventory_zy_cost));
        mFixedLayout = findViewById(R.id.fixed_layout);
        mBarLayout = findViewById(R.id.bar_layout);
        mTitleTv = findViewById(R.id.title_tv);
        mNameTv = findViewById(R.id.name_tv);
        mTotalCostTv = findViewById(R.id.total_cost_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mBarTotalCostTv = findViewById(R.id.bar_total_cost_tv);
        mBarBalanceTv = findViewById(R.id.bar_balance_tv);
        mBarNameTv = findViewById(R.id.bar_name_tv);
        mInHospNumTv = findViewById(R.id.in_hosp_num_tv);
        mInHospDateTv = findViewById(R.id.in_hosp_date_tv);
        mDateTv = findViewById(R.id.date_tv);
        mDayCostTv = findViewById(R.id.day_cost_tv);

        mBeforeIv = findViewById(R.id.before_iv);
        mAfterIv = findViewById(R.id.after_iv);

        mFixedDateTv = findViewById(R.id.fixed_date_tv);
        mFixedDayCostTv = findViewById(R.id.fixed_day_cost_tv);
        mFixedBeforeIv = findViewById(R.id.fixed_before_iv);
        mFixedAfterIv = findViewById(R.id.fixed_after_iv);

        // The starting day is the same value selectDate uses as the picker's maximum date.
        mCostDate = DateUtil.getBeforeDateStr(new Date());
        setDate();

        mAdapter = new ZyfyAdapter(mContext, mList);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // Turned off so the list moves with the enclosing scrolling parent and the app bar,
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
    }

    private void setClick() {
        // Must be assigned before the offset listener is added, because setExpandStatus and
        // setCollapsedStatus call mActionBar when the listener fires.
        mActionBar = getSupportActionBar();
        setAppBarListener();
        findViewById(R.id.bar_back_iv).setOnClickListener(v-> finish());
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v-> jumpToChangeFamilyActivity());

        mBeforeIv.setOnClickListener(v-> {
            // Each date control checks for a patient first, because queryInHospCost reads
            // mFamilyVo's fields directly.
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }
            mCostDate = DateUtil.getBeforeDateStr(mCostDate);
            setDate();
            queryInHospCost();
        });
        mAfterIv.setOnClickListener(v-> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }
            // The next day is computed into a temporary string and only committed if
            // DateUtil.isAfterToday rejects it, so a refused step leaves mCostDate and the views
            // unchanged.
            String tempDateStr = DateUtil.getAfterDateStr(mCostDate);
            if (DateUtil.isAfterToday(tempDateStr)) {
                ToastUtil.showShort("无法查询今天及以后的住院费用");
                return;
            }
            mCostDate = tempDateStr;
            setDate();
            queryInHospCost();
        });
        findViewById(R.id.date_tv).setOnClickListener(v-> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }
            selectDate();
        });

        // The fixed-row controls repeat the header controls exactly, so both rows always act on
        // the same mCostDate.
        mFixedBeforeIv.setOnClickListener(v-> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }
            mCostDate = DateUtil.getBeforeDateStr(mCostDate);
            setDate();
            queryInHospCost();
        });
        mFixedAfterIv.setOnClickListener(v-> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return;
            }
            String tempDateStr = DateUtil.getAfterDateStr(mCostDate);
            if (DateUtil.isAfterToday(tempDateStr)) {
                ToastUtil.showShort("无法查询今天及以后的住院费用");
                return ;
            }
            mCostDate = tempDateStr;
            setDate();
            queryInHospCost();
        });
        findViewById(R.id.fixed_date_tv).setOnClickListener(v-> {
            if (mFamilyVo == null) {
                ToastUtil.showShort("请先选择就诊人");
                return ;
            }
            selectDate();
        });
    }

    private void selectDate() {
        // The dialog opens on the current calendar date, not on mCostDate.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                R.style.MyDatePickerDialogTheme, (view, year, month, dayOfMonth) -> {
            // monthOfYear为月份，从0 进行计数，所以显示月份的时候要加1
            String tempMonth = ((month + 1) < 10 ? "0" : "") + (month + 1);
            // Zero-pads both parts, for example month index 2 becomes "03" and day 5 becomes "05",
            // so mCostDate keeps the yyyy-MM-dd form the server query and setMaxDate parsing
            // expect.
            String tempDay = (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);
            mCostDate = year + "-" + tempMonth + "-" + tempDay;
            setDate();
            queryInHospCost();
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        String beforeDateStr = DateUtil.getBeforeDateStr(new Date());
        // Caps the picker at the same start date as initView, parsed with the yyyy-MM-dd pattern,
        // so the calendar cannot select a later day.
        datePicker.setMaxDate(DateUtil.getDateTime("yyyy-MM-dd", beforeDateStr).getTime());
        datePickerDialog.show();
    }

    private void setDate() {
        mDateTv.setText(mCostDate);
        mFixedDateTv.setText(mCostDate);
    }

    private void queryInHospCost() {
        // The cancel lambda reads mNetworkTask only when the dialog is cancelled, by which point
        // the lines below have created it.
        showLoadingDialog("住院费用查询中...", () -> mNetworkTask.cancel());
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/onedaybill/listBill")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("patientCode", mFamilyVo.patientcode)
                .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                .addParameter("costDate", mCostDate)
                .onSuccess((msg, data, extra)-> {
                    // Only the first InventoryVo in the reply is used; its summary fields fill the
                    // header before its cost groups are checked.
                    List<InventoryVo> totalList = JSON.parseArray(data, InventoryVo.class);
                    if (totalList != null && totalList.size() > 0) {
                        InventoryVo inventoryVo = totalList.get(0);
                        setData(inventoryVo);
                        List<CostVo> list = inventoryVo.mainCostList;
                        if (list != null && list.size() > 0) {
                            // The list is cleared only when new groups arrived, and only the first
                            // group starts expanded.
                            mList.clear();
                            for (int i=0; i<list.size(); i++) {
                                CostVo costVo = list.get(i);
                                if (i == 0) {
                                    costVo.isExpanded = true;
                                }
                                mList.add(new RecyclerViewData(costVo, costVo.costList, costVo.isExpanded));
                            }
                            mAdapter.notifyRecyclerViewData();
                            mLoadViewHelper.restore();
                        } else {
                            ToastUtil.showShort("未查询到住院费用记录");
                            // An empty reply or an empty group list shows the empty view and
                            // blanks the summary, so figures from a previous day are not left on
                            // screen.
                            mLoadViewHelper.showEmpty();
                            clearTotalCost();
                        }
                    } else {
                        ToastUtil.showShort("未查询到住院费用记录");
                        mLoadViewHelper.showEmpty();
                        clearTotalCost();
                    }
                })
                .onFail((code, msg)-> {
                    ToastUtil.showShort(msg);
                    clearTotalCost();
                    // The error view's retry runs the same query again with the current mCostDate
                    // and patient.
                    mLoadViewHelper.showError(v-> queryInHospCost());
                })
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * Resets every text view that setData fills, in both the header and the fixed row.
     */
    private void clearTotalCost() {
        mTotalCostTv.setText("");
        mBarTotalCostTv.setText("");
        mBalanceTv.setText("");
        mBarBalanceTv.setText("");
        mInHospNumTv.setText("");
        mInHospDateTv.setText("");
        mDayCostTv.setText("");
        mFixedDayCostTv.setText("");
    }

    private void setData(InventoryVo inventoryVo) {
        // The large header total shows the raw number, while the bar copy is formatted through
        // SpannableUtil.formatToRMBStr.
        mTotalCostTv.setText(String.valueOf(inventoryVo.totalFee));
        mBarTotalCostTv.setText(SpannableUtil.formatToRMBStr(inventoryVo.totalFee));
        // The balance shown is balance minus totalFee, for example balance 1000 and totalFee 300
        // display 700.
        mBalanceTv.setText(SpannableUtil.formatToRMBStr(inventoryVo.balance-inventoryVo.totalFee));
        mBarBalanceTv.setText(SpannableUtil.formatToRMBStr(inventoryVo.balance-inventoryVo.totalFee));
        mInHospNumTv.setText(inventoryVo.inHospitalRecordCode);
        mInHospDateTv.setText(inventoryVo.inDate);
        // Both day-cost views show the same spannable built from totalCost.
        mDayCostTv.setText(SpannableUtil.getRMBSpannable(inventoryVo.totalCost, 12, 16));
        mFixedDayCostTv.setText(SpannableUtil.getRMBSpannable(inventoryVo.totalCost, 12, 16));
    }

    private void setAppBarListener() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        // Offset 0 means fully expanded, and an absolute offset at or beyond the total scroll
        // range means fully collapsed; anything between is MIDDLE. For example, with a range of
        // 200, an offset of -200 collapses and -120 is MIDDLE.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            if (verticalOffset == 0) {
                if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
                    // The expanded look is restored only when leaving COLLAPSED, since that is the
                    // only state that applied the collapsed look.
                    setExpandStatus();
                }
                mState = CollapsingToolbarLayoutState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
                // The state check stops repeated offset callbacks at full collapse from redoing
                // the layout and status-bar changes.
                if (mState != CollapsingToolbarLayoutState.COLLAPSED) {
                    setCollapsedStatus();
                    mState = CollapsingToolbarLayoutState.COLLAPSED;
                }
            } else {
                if (mState != CollapsingToolbarLayoutState.MIDDLE) {
                    // Scrolling partly back down from COLLAPSED restores the expanded look at once
                    // instead of waiting for offset 0.
                    if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
                        setExpandStatus();
                    }
                    mState = CollapsingToolbarLayoutState.MIDDLE;
                }
            }
        });
    }

    // 设置ToolBar的高度
    private void setToolbarHeight(int dimen) {
        // The cast requires the toolbar's parent to be a FrameLayout; the argument is a dimension
        // resource id converted through ResUtil.getDp.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolbar.getLayoutParams();
        params.height = ResUtil.getDp(dimen);
        mToolbar.setLayoutParams(params);
    }

    // 设置ToolBar滚动展开时的状态
    private void setExpandStatus() {
        // In the expanded state the plain title and back arrow show, and the bar summary and fixed
        // date row are hidden.
        mTitleTv.setVisibility(View.VISIBLE);
        mBarLayout.setVisibility(View.GONE);
        mFixedLayout.setVisibility(View.GONE);
        setToolbarHeight(R.dimen.dp_50);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // The status bar is recolored only on API levels strictly above LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    // 设置ToolBar滚动折叠时的状态
    private void setCollapsedStatus() {
        // In the collapsed state the summary bar and fixed date row take over from the title, the
        // toolbar gets taller, and the back arrow is hidden in favor of the bar's own back button.
        mTitleTv.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);
        mFixedLayout.setVisibility(View.VISIBLE);
        setToolbarHeight(R.dimen.dp_60);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.main));
            StatusBarUtil.StatusBarDarkMode(getWindow());
        }
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        // Reads mFamilyVo rather than the familyVo parameter, so it depends on that field already
        // holding the chosen patient; the current mCostDate is kept for the new query.
        mNameTv.setText(mFamilyVo.realname);
        mBarNameTv.setText(mFamilyVo.realname);
        queryInHospCost();
    }

    /**
     * Three positions the app bar listener tracks, so it can react only when the position actually
     * changes.
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        MIDDLE
    }
}
