/*
 * Shows the pending payments for one patient, grouped into visit rows, and lets the user pick rows
 * to pay together. onCreate or refreshData turns the patient record into request lists, and the
 * refresh listener posts them. The listener rebuilds the rows from the response into mList, which
 * backs the row adapter. Ticking rows updates the total in the bottom bar. Confirm checks the
 * picked payment types and opens the next payment screen with the picked rows and their joined fee
 * numbers.
 */
package com.dallavan.pay.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.DialogTipsUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.pay.R;
import com.dallavan.pay.adapter.ToPayItemAdapter;
import com.dallavan.pay.model.PatientIdentityCardInfo;
import com.dallavan.pay.model.PatientMedicalCardInfo;
import com.dallavan.pay.model.ToPayItemDetailVo;
import com.dallavan.pay.model.ToPayItemVo;
import com.dallavan.pay.model.ToPayParentVo;
import com.dallavan.pay.model.ToPayVo;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 待缴费
 */
public class ToPayFragment extends BaseLazyLoadFragment
{
    /**
     * Sent as the queryType request parameter on every load.
     */
    private final int	   mQueryType = 1;

    private FamilyVo mFamilyVo;// 就诊人信息
    /**
     * Decides the outpatientType sent with the request (2 if set, else 1), whether the confirm
     * handler checks for mixed payment types, and which payment screen opens.
     */
    private boolean  mIsCloud;// 是否是云支付

    // 当前卡下标
    private int mSelectedPosition;
    // 待缴费触发组件
    private CommonAdapter<ToPayVo>       mAdapter;
    private RecyclerView                 mRecyclerView;
    private BottomPayLayout              mBottomPayLayout;
    /**
     * Backing list of the row adapter. getAmount, getSelectedToPayList and the row click handlers
     * all read the rows and their isSelected flags from here, so it must be changed in place and
     * then notified, never swapped for a new list.
     */
    private List<ToPayVo> mList = new ArrayList<>();

    // 待缴费数据
    public List<ToPayVo> medicalInformations = new ArrayList<>();

    // 切换卡组件
    private CommonAdapter<ToPayParentVo> mTitleAdapter;
    /**
     * Backing list of the horizontal card selector. Each entry owns a medicalInformation list that
     * replaces mList when that card is tapped.
     */
    private List<ToPayParentVo>          mParentList = new ArrayList<>();

    private RecyclerView mChangeCardRv;
    /**
     * Holds exactly one patient code, rebuilt from the patient record in onCreate and refreshData
     * and sent as patientCodelist.
     */
    private List<String> mPatientCodeList = new ArrayList<>();

    /**
     * One entry per card in the patient's hisBusCardList, copied field by field and sent as
     * patientMedicalCardList. The identity list below always gets a single entry.
     */
    ArrayList<PatientMedicalCardInfo> patientMedicalCardList = new ArrayList<>();
    ArrayList<PatientIdentityCardInfo>    patientIdentityCardlist    = new ArrayList<>();

    /**
     * Set back to true by each successful load. getRecyclerViewDataList clears it once it has
     * expanded the first fee record of the first row, so only one record opens by default after
     * each load.
     */
    private boolean mIsFirstShow = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the three request lists from the familyVo argument so the first load can be sent
        // without further setup. A missing argument or a null patient leaves them empty.
        if (getArguments() != null) {
            mFamilyVo = getArguments().getParcelable("familyVo");
            mIsCloud = getArguments().getBoolean("isCloud", false);
            if(mFamilyVo != null){
                mPatientCodeList.add(mFamilyVo.patientcode);

                if (mFamilyVo.hisBusCardList != null && mFamilyVo.hisBusCardList.size() > 0) {
                    for (int i = 0; i < mFamilyVo.hisBusCardList.size(); i++) {
                        PatientMedicalCardInfo patientMedicalCardInfo = new PatientMedicalCardInfo();
                        patientMedicalCardInfo.setPatientMedicalCardNumber(mFamilyVo.hisBusCardList.get(i).patientMedicalCardNumber);
                        patientMedicalCardInfo.setPatientMedicalCardType(mFamilyVo.hisBusCardList.get(i).patientMedicalCardType);
                        patientMedicalCardList.add(patientMedicalCardInfo);
                    }
                }
                PatientIdentityCardInfo patientIdentityCardInfo = new PatientIdentityCardInfo();
                patientIdentityCardInfo.setPatientIdentityCardNumber(mFamilyVo.idcard);
                // Integer.valueOf throws NumberFormatException unless cardtype is a numeric
                // string, so the patient record must carry one here and in refreshData.
                patientIdentityCardInfo.setPatientIdentityCardType(Integer.valueOf(mFamilyVo.cardtype));
                patientIdentityCardlist.add(patientIdentityCardInfo);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.pay_fragment_topay, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();

        // The flag is set only after the views and listeners exist. Both this check and lazyLoad
        // need prepared views and no data loaded yet, so the first load starts from whichever path
        // finds both true.
        mIsViewPrepared = true;
        // ViewPager切换刷新界面
        if(mIsVisible && !mIsDataLoaded){
            initData();
        }
    }

    private void initView() {
        mBottomPayLayout = mMainView.findViewById(R.id.bottom_pay_layout);
        initTitleAdapter();
        initAdapter();

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
        // Pull-to-refresh is allowed only while the list sits at its top, so a downward swipe in a
        // scrolled list scrolls it instead of reloading.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null == recyclerView) {
                    refreshLayout.setEnabled(true);
                }
                // Example: first visible child top at -40 gives a scrolled list and disables
                // refresh. A top of 0, or no children at all, enables it.
                if (null != recyclerView) {
                    // recyclerView的子view的整体的位置是从负数开始，并且是渐渐靠近0的。
                    if (recyclerView.getChildCount() == 0) {
                        refreshLayout.setEnabled(true);
                    } else if (recyclerView.getChildAt(0).getTop() < 0) {
                        refreshLayout.setEnabled(false);
                    } else {
                        refreshLayout.setEnabled(true);
                    }
                    if (recyclerView.getChildCount() != 0) {
                        LogUtil.d("TAG", "top = " + recyclerView.getChildAt(0).getTop());
                    }
                }
            }
        });
    }

    private void initTitleAdapter() {
        // Each card entry shows its medical card number. The selected entry is drawn bold in the
        // main color and the others in the normal text color.
        mTitleAdapter = new CommonAdapter<ToPayParentVo>(mContext, R.layout.pay_item_change_card, mParentList) {
            @Override
            protected void convert(ViewHolder viewHolder, final ToPayParentVo item, final int position) {
                TextView mTitleTv = viewHolder.getView(R.id.title_tv);
                mTitleTv.setText(item.patientMedicalCardNumber);
                mTitleTv.setTextColor(ContextCompat.getColor(mContext, item.isSelected ? R.color.main : R.color.text_primary));
                mTitleTv.setTypeface(Typeface.defaultFromStyle(item.isSelected ? Typeface.BOLD : Typeface.NORMAL));
                // Tapping a card clears every other card's selection, marks this one and redraws
                // the selector. It then replaces the payment rows.
                mTitleTv.setOnClickListener(v -> {
                    mSelectedPosition = position;
                    for (ToPayParentVo parentItem : mParentList) {
                        parentItem.isSelected = false;
                    }
                    item.isSelected = true;
                    notifyDataSetChanged();

                    // The rows are cleared and refilled in place because mAdapter holds this list.
                    // Scrolling to the top and recomputing the total keep the view and the bottom
                    // bar in step with the newly shown card's rows.
                    mList.clear();
                    mList.addAll(item.medicalInformation);
                    mRecyclerView.scrollToPosition(0);
                    mAdapter.notifyDataSetChanged();
                    mBottomPayLayout.refreshAmount(getAmount());
                });
            }
        };

        mChangeCardRv = (RecyclerView) mMainView.findViewById(R.id.card_rv);
        LinearLayoutManager titleLinearLayoutManager = new LinearLayoutManager(mContext);
        titleLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mChangeCardRv.setLayoutManager(titleLinearLayoutManager);

        mChangeCardRv.setAdapter(mTitleAdapter);
    }

    /**
     * 金额为选中的待缴费条目总金额
     */
    private double getAmount() {
        // Adds up totalFee over the fee records of the selected rows only. Example: a selected row
        // with fees "12.5" and "3" plus an unselected row with "20" gives 15.5. Rows without fee
        // records add nothing.
        double amount = 0;
        for (ToPayVo toPayItem : mList) {
            if (toPayItem.isSelected) {
                if (toPayItem.mergingItems == null|| toPayItem.mergingItems.size() <= 0)
                    continue;
                for (int j = 0; j < toPayItem.mergingItems.size(); j++) {
                    if(!TextUtils.isEmpty(toPayItem.mergingItems.get(j).totalFee)) {
                        try{
                            // An empty or unparseable fee is logged and skipped rather than
                            // stopping the sum, so one bad record only lowers the total.
                            amount += Double.parseDouble(toPayItem.mergingItems.get(j).totalFee);
                        }catch (Exception e){
                            LogUtil.e("TAG", e.getMessage());
                        }
                    }
                }
            }
        }
        return amount;
    }

    /**
     * Sums one row's fee records whatever its selection state, with the same skipping rules as
     * getAmount. Used both for the amount shown on each row and for the row's totalFee string.
     */
    private double getCuurrentAmount(ToPayVo toPayItem){
        double amountCurrent = 0;
        if (toPayItem.mergingItems != null && toPayItem.mergingItems.size() > 0) {
            for (int j = 0; j < toPayItem.mergingItems.size(); j++) {
                if (!TextUtils.isEmpty(toPayItem.mergingItems.get(j).totalFee)) {
                    try {
                        amountCurrent += Double.parseDouble(toPayItem.mergingItems.get(j).totalFee);
                    } catch (Exception e) {
                        LogUtil.e("TAG", e.getMessage());
                    }
                }
            }
        }

        return amountCurrent;
    }


    /**
     * 待缴费初始化
     */
    private void initAdapter() {
        // Binds one visit row: department, doctor, date, the row's own total and a select icon.
        // Each row also gets a nested list of its fee records.
        mAdapter = new CommonAdapter<ToPayVo>(mContext, R.layout.pay_item_topay, mList) {
            @Override
            protected void convert(ViewHolder viewHolder, final ToPayVo item, final int position) {
                viewHolder.setText(R.id.dept_tv,item.deptName);
                viewHolder.setText(R.id.doc_tv, item.doctorName);
                viewHolder.setText(R.id.time_tv, item.diagnosisDate);
                try{
                    double totalCost = getCuurrentAmount(item);
                    // 金额
                    TextView tvCost = ((TextView)viewHolder.getView(R.id.total_cost_tv));
                    tvCost.setText(SpannableUtil.getRMBSpannable(totalCost, 12, 14));
                } catch (Exception e){
                    LogUtil.e("TAG", e.getMessage());
                }

                viewHolder.setImageResource(R.id.select_iv, item.isSelected ? R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
                // Toggling flips the row's flag and redraws only this icon, not the whole list. It
                // then pushes the new selected total to the bottom bar.
                viewHolder.setOnClickListener(R.id.select_iv, v -> {
                    item.isSelected = !item.isSelected;
                    viewHolder.setImageResource(R.id.select_iv, item.isSelected ? R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
                    mBottomPayLayout.refreshAmount(getAmount());
                });

                // The original-prescription button is always hidden here. Its click handler still
                // opens the prescription screen with the row's emergency number and the patient,
                // flagged as coming from payment.
                viewHolder.setVisible(R.id.original_prescription_rtv, false);
                viewHolder.setOnClickListener(R.id.original_prescription_rtv,
                        (View v) -> ARouter.getInstance().build("/archives/PrescriptionActivity")
                                .withString("emergencyNumber", item.emergencyNumber)
                                .withBoolean("isFromPay", true)
                                .withParcelable("familyVo", mFamilyVo)
                                .navigation());

                // A new nested adapter is built on every bind from the row's fee records.
                // Expansion state is read from each record's isExpanded, so it survives rebinding.
                List<RecyclerViewData<ToPayItemVo, ToPayItemDetailVo>> recyclerViewDataList = getRecyclerViewDataList(position, item.mergingItems);
                ToPayItemAdapter adapter = new ToPayItemAdapter(mContext, recyclerViewDataList);
                RecyclerView recyclerView = ((RecyclerView) viewHolder.getView(R.id.recyclerview));
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(adapter);
            }
        };

        mRecyclerView = mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    // 子条目列表
    private List<RecyclerViewData<ToPayItemVo, ToPayItemDetailVo>> getRecyclerViewDataList(int position, List<ToPayItemVo> list) {
        // Wraps each fee record with its detail items and its stored expanded flag. A null list
        // yields an empty result.
        List<RecyclerViewData<ToPayItemVo, ToPayItemDetailVo>> recyclerViewDataList = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            ToPayItemVo item = list.get(i);
            // 第一次加载时展开第一条的第一个子条目，并标记第一次加载结束
            if (position == 0 && mIsFirstShow) {
                // Only the first record of row 0 is forced open, and only while mIsFirstShow is
                // true. If row 0 has no fee records the flag stays set until a later bind of row 0
                // finds one.
                if (i == 0) {
                    item.isExpanded = true;
                    mIsFirstShow = false;
                }
            }
            recyclerViewDataList.add(new RecyclerViewData<>(item, item.detailsItems, item.isExpanded));
        }
        return recyclerViewDataList;
    }

    private void setClick() {
        // Confirm first needs at least one selected row, which also keeps getIdentificationNumber
        // from running on an empty list.
        mBottomPayLayout.setOnConfirmClickListener(() -> {
            ArrayList<ToPayVo> selectedToPayList = getSelectedToPayList();
            if (selectedToPayList.size() == 0) {
                ToastUtil.showShort("请选择支付项目");
                return;
            }

            // 非云支付时，普通支付条目不能与云支付或复诊配药支付条目同时支付
            if (!mIsCloud) {
                // Types counted: 1 ordinary, 2 cloud, 3 follow-up dispensing. Outside cloud mode,
                // type 1 may not be mixed with type 2 or type 3, while 2 and 3 may go together. In
                // cloud mode no mix is checked.
                int zjzfCount = getCount(selectedToPayList, 1);
                int yzfCount = getCount(selectedToPayList, 2);
                int fzpyCount = getCount(selectedToPayList, 3);
                if (zjzfCount > 0 && yzfCount > 0) {
                    DialogTipsUtil.showTips(mContext, "普通支付和云支付条目不可同时进行支付，请重新选择");
                    return;
                }
                if (zjzfCount > 0 && fzpyCount > 0) {
                    DialogTipsUtil.showTips(mContext, "普通支付和复诊配药支付条目不可同时进行支付，请重新选择");
                    return;
                }
            }

            // Cloud mode opens the confirm-payment screen and otherwise the online-payment screen.
            // Both get the same extras: mode, patient, selected rows and their joined fee numbers.
            ARouter.getInstance().build(mIsCloud ? "/pay/ConfirmPayActivity" : "/pay/PayOnLineActivity")
                    .withBoolean("isCloud", mIsCloud)
                    .withParcelable("familyVo", mFamilyVo)
                    .withParcelableArrayList("selectedToPayList", selectedToPayList)
                    .withString("identificationNumber", getIdentificationNumber(selectedToPayList))
                    .navigation();
        });
    }

    
    /**
     * Counts the rows whose outpatientType equals the given type, e.g. types 1, 2 and 1 with type
     * 1 give 2.
     */
    private int getCount(ArrayList<ToPayVo> selectedToPayList, int outpatientType) {
        int count = 0;
        for (ToPayVo toPayVo : selectedToPayList) {
            if (toPayVo.outpatientType == outpatientType) {
                count++;
            }
        }
        return count;
    }

    /**
     * Joins each row's identificationNumber with commas, then drops the trailing comma. Each row's
     * value is already its fee numbers joined, so rows "A1,A2" and "B1" give "A1,A2,B1". An empty
     * list would make substring get an end of -1.
     */
    private String getIdentificationNumber(ArrayList<ToPayVo> selectedToPayList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (ToPayVo toPayVo : selectedToPayList) {
            stringBuilder.append(toPayVo.identificationNumber);
            stringBuilder.append(",");
        }
        // 去掉最后一个","
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
    }

    // 选中的待缴费数据
    private ArrayList<ToPayVo> getSelectedToPayList() {
        // Returns the selected rows in display order, as found in mList.
        ArrayList<ToPayVo> selectedList = new ArrayList<>();
        for (ToPayVo toPayItem : mList) {
            if (toPayItem.isSelected) {
                selectedList.add(toPayItem);
            }
        }
        return selectedList;
    }

    /**
     * Runs the first load when the view is ready and nothing has been loaded yet, the same check
     * onActivityCreated makes.
     */
    @Override
    protected void lazyLoad() {
        if(mIsViewPrepared && !mIsDataLoaded){
            initData();
        }
    }

    /**
     * Shows the loading view and then runs the same request as a pull-to-refresh, so every load
     * path shares one request and result handler.
     */
    private void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    /**
     * Switches to another patient by clearing and refilling the request lists, so no cards of the
     * earlier patient are sent. A null patient leaves the old lists in place but may still trigger
     * a reload.
     */
    public void refreshData(FamilyVo familyVo){
        mFamilyVo = familyVo;
        if(mFamilyVo != null) {
            patientMedicalCardList.clear();
            patientIdentityCardlist.clear();

            mPatientCodeList.clear();
            mPatientCodeList.add(mFamilyVo.patientcode);
            if (mFamilyVo.hisBusCardList != null && mFamilyVo.hisBusCardList.size() > 0) {
                for (int i = 0; i < mFamilyVo.hisBusCardList.size(); i++) {
                    PatientMedicalCardInfo patientMedicalCardInfo = new PatientMedicalCardInfo();
                    patientMedicalCardInfo.setPatientMedicalCardNumber(mFamilyVo.hisBusCardList.get(i).patientMedicalCardNumber);
                    patientMedicalCardInfo.setPatientMedicalCardType(mFamilyVo.hisBusCardList.get(i).patientMedicalCardType);
                    patientMedicalCardList.add(patientMedicalCardInfo);
                }
            }
            PatientIdentityCardInfo patientIdentityCardInfo = new PatientIdentityCardInfo();
            patientIdentityCardInfo.setPatientIdentityCardNumber(mFamilyVo.idcard);
            patientIdentityCardInfo.setPatientIdentityCardType(Integer.valueOf(mFamilyVo.cardtype));
            patientIdentityCardlist.add(patientIdentityCardInfo);
        }

        // Reloads now when the page is visible with prepared views, or when it is hidden but was
        // loaded before. A hidden page that never loaded stays on the lazy path.
        if ((mIsVisible && mIsViewPrepared) || (!mIsVisible && mIsDataLoaded)) {
            initData();
        }
    }


    /**
     * 加载待缴费列表
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Posts the patient, card and identity lists and parses the reply as a list of visits.
            // The request is disposed when the fragment is destroyed. doFinally runs after the
            // observer's callbacks or on disposal: it stops the spinner, marks data as loaded even
            // after a failure, and refreshes the total from the already rebuilt rows.
            HttpEnginer.newInstance().addUrl("auth/diagnosisPayment/listPayment")
                    .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .addParam("queryType", mQueryType)
                    .addParam("outpatientType", mIsCloud ? 2 : 1) // 1普通支付  2云支付
                    .addParam("patientCodelist", mPatientCodeList)
                    .addParam("patientMedicalCardList", patientMedicalCardList)
                    .addParam("patientIdentityCardlist", patientIdentityCardlist)
                    .postAsync(new HttpResultConverter<List<ToPayParentVo>>() {
                    })
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .doFinally(() -> {
                        mLoadViewHelper.stopRefreshing();
                        mIsDataLoaded = true;
                        // 获取已选中的待缴费总金额，初始化时由于条目均未选中，所以金额为0
                        mBottomPayLayout.refreshAmount(getAmount());
                    })
                    .subscribe(new BaseObserver<List<ToPayParentVo>>() {
                        @Override
                        protected void onSuccess(List<ToPayParentVo> toPayParentVos) {
                            // A non-empty reply rebuilds every row from scratch. New row objects
                            // start unselected, so any earlier selections are dropped and the
                            // bottom total becomes 0.
                            if (toPayParentVos != null && toPayParentVos.size() > 0) {
                                medicalInformations.clear();
                                mIsFirstShow = true;
                                for (int i = 0; i < toPayParentVos.size(); i++) {
                                    // Copies the display fields of one visit into a new row. Fee
                                    // records, fee numbers and pharmacies are attached below only
                                    // when the visit has records.
                                    ToPayVo topayVo = new ToPayVo();
                                    topayVo.patientId  = toPayParentVos.get(i).patientId;
                                    topayVo.deptName = toPayParentVos.get(i).deptName;

                                    topayVo.extraCosts = toPayParentVos.get(i).extraCosts;
                                    topayVo.patientId = toPayParentVos.get(i).patientId;

                                    topayVo.doctorName = toPayParentVos.get(i).doctorName;
                                    topayVo.diagnosisDate = toPayParentVos.get(i).diagnosisDate;

                                    if(toPayParentVos.get(i).feeRecords != null && toPayParentVos.get(i).feeRecords.size() > 0){
                                        // The response's list is shared, not copied. Each fee
                                        // record gets the visit's patientId so it still carries it
                                        // when passed on with the selected rows; the visit gets its
                                        // records' prescription numbers and pharmacies. Rows without
                                        // fee records leave mergingItems unset.
                                        topayVo.mergingItems = toPayParentVos.get(i).feeRecords;
                                        List<String> feeNos = new ArrayList<>();
                                        // A LinkedHashSet drops repeated pharmacies and keeps
                                        // first-seen order, e.g. records in pharmacies P1, P2 and
                                        // P1 give "P1,P2". Empty pharmacy ids are skipped.
                                        Set<String> pharmacyIds = new LinkedHashSet<>();
                                        for(int m = 0; m < topayVo.mergingItems.size(); m++){
                                            topayVo.mergingItems.get(m).patientId = toPayParentVos.get(i).patientId;
                                            feeNos.add(topayVo.mergingItems.get(m).feeNo);
                                            if (!TextUtils.isEmpty(topayVo.mergingItems.get(m).pharmacyId)) {
                                                pharmacyIds.add(topayVo.mergingItems.get(m).pharmacyId);
                                            }
                                        }
                                        topayVo.identificationNumber = TextUtils.join(",", feeNos);
                                        topayVo.pharmacyId = TextUtils.join(",", pharmacyIds);
                                    }
                                    // Stored as text from the row sum, e.g. fees 12.5 and 3 give
                                    // "15.5". A row with no fee records gets "0.0".
                                    topayVo.totalFee = String.valueOf(getCuurrentAmount(topayVo));

                                    medicalInformations.add(topayVo);
                                }

                                // mList is refilled in place from medicalInformations so the
                                // adapter keeps its reference, and the content view replaces the
                                // loading view.
                                mList.clear();
                                mList.addAll(medicalInformations);
                                mAdapter.notifyDataSetChanged();

                                mLoadViewHelper.restore();
                            }else{
                                // An empty or null reply clears the rows and shows the empty view,
                                // whose retry reruns this listener.
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                mLoadViewHelper.showEmpty(mOnRefreshListener);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // Failures show the server message and an error view whose retry goes
                            // through initData, so the loading view appears again before the
                            // request.
                            ToastUtil.showLong(e.getMessage());
                            mLoadViewHelper.showError(v -> initData());
                        }
                    });
        }
    };
}
