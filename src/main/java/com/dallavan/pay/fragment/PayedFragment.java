/*
 * Shows a patient's paid outpatient charges, fetched with a single POST and filtered on the
 * client. The patient identifiers come from the "familyVo" argument or from refreshData; the
 * refresh listener sends them and copies each returned entry into payedList. changeCard then fills
 * mAllList and derives the today and unexecuted subsets from it. handleData flattens the list
 * chosen by the filter tabs into header and child rows for PayedAdapter. The data loads lazily,
 * once the view is prepared and the page is visible, and mIsDataLoaded stops repeat loads until
 * refreshData asks again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.pay.R;
import com.dallavan.pay.adapter.PayedAdapter;
import com.dallavan.pay.helper.QrCodeDialog;
import com.dallavan.pay.model.PatientIdentityCardInfo;
import com.dallavan.pay.model.PatientMedicalCardInfo;
import com.dallavan.pay.model.PayedAdapterVo;
import com.dallavan.pay.model.PayedItemVo;
import com.dallavan.pay.model.PayedParentVo;
import com.dallavan.pay.model.PayedVo;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已支付
 */

public class PayedFragment extends BaseLazyLoadFragment {

    /**
     * Source of the request parameters: the patient code, the bus card list and the identity card
     * are copied out of it into the three lists sent with the request.
     */
    private FamilyVo mFamilyVo;
    /**
     * Decides the outpatientType request parameter: 2 when true, 1 otherwise. Read once from the
     * arguments and never changed afterwards.
     */
    private boolean mIsCloud;
    private PayedAdapter mAdapter;

    /**
     * Loading, empty and error states for the payment list alone, so that switching card or filter
     * does not cover the whole page. mLoadViewHelper wraps the SwipeRefreshLayout and serves the
     * full-page states.
     */
    private LoadViewHelper mLoadViewHelper02;
    private CommonAdapter<PayedParentVo> mTitleAdapter;
    /**
     * mRecyclerView lists the payment rows; mChangeCardRv is the horizontal strip of card numbers
     * built from mParentList.
     */
    private RecyclerView mRecyclerView, mChangeCardRv;
    private LinearLayout mFilterLayout;
    private TextView mAllTv, mTodayTv, mUnExecutedTv;
    /**
     * Current filter tab, one of ALL, TODAY or UN_EXECUTED. changeCard resets it to ALL.
     */
    private int mType = ALL;
    private static final int ALL = 0;
    private static final int TODAY = 1;
    private static final int UN_EXECUTED = 2;
    /**
     * Sent unchanged as queryType with every request.
     */
    private int mQueryType =1;
    /**
     * Holds at most one patient code; refreshData clears it before adding the new one.
     */
    private List<String> mPatientCodeList = new ArrayList<>();

    /**
     * Backing list of mTitleAdapter, so it must be changed in place (clear and addAll) rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private List<PayedParentVo> mParentList = new ArrayList<>();
    /**
     * Index into mParentList of the highlighted card. It is reset to 0 on each successful load.
     */
    private int mSelectedPosition;

    //筛选start
    private List<PayedAdapterVo> mAdapterList = new ArrayList<>();
    /**
     * mAllList is a copy of payedList for the selected card. setList derives mTodayList and
     * mUnExecutedList from it, and a payment can appear in both subsets.
     */
    private List<PayedVo> mAllList = new ArrayList<>();
    private List<PayedVo> mTodayList = new ArrayList<>();
    private List<PayedVo> mUnExecutedList = new ArrayList<>();
    //筛选end

    List<PayedVo> payedList = new ArrayList<>();
    /**
     * Request parameters rebuilt from mFamilyVo; refreshData clears both lists before refilling
     * them so old cards are not sent again.
     */
    ArrayList<PatientMedicalCardInfo> patientMedicalCardList = new ArrayList<>();
    ArrayList<PatientIdentityCardInfo> patientIdentityCardlist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without "familyVo", all three identifier lists stay empty and the
        // request is still sent with empty lists.
        if (getArguments() != null) {
            mFamilyVo = getArguments().getParcelable("familyVo");
            mIsCloud = getArguments().getBoolean("isCloud", false);
            if (mFamilyVo != null) {
                mPatientCodeList.add(mFamilyVo.patientCode);
                if(mFamilyVo.hisBusCardList != null &&mFamilyVo.hisBusCardList.size()>0){
                    for (int index = 0; index <mFamilyVo.hisBusCardList.size() ; index++) {
                        PatientMedicalCardInfo patientMedicalCardInfo = new PatientMedicalCardInfo();
                        patientMedicalCardInfo.setPatientMedicalCardNumber(mFamilyVo.hisBusCardList.get(index).patientMedicalCardNumber);
                        patientMedicalCardInfo.setPatientMedicalCardType(mFamilyVo.hisBusCardList.get(index).patientMedicalCardType);
                        patientMedicalCardList.add(patientMedicalCardInfo);
                    }
                }

                PatientIdentityCardInfo patientIdentityCardInfo = new PatientIdentityCardInfo();
                patientIdentityCardInfo.setPatientIdentityCardNumber(mFamilyVo.idcard);
                // cardtype is held as a string and converted to the integer the request model
                // expects.
                patientIdentityCardInfo.setPatientIdentityCardType(Integer.valueOf(mFamilyVo.cardtype));
                patientIdentityCardlist.add(patientIdentityCardInfo);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mMainView is the base-class field that initView and the other view lookups search.
        mMainView = inflater.inflate(R.layout.pay_fragment_payed, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        // The flag is set only after initView and setClick, so lazyLoad cannot reach initData
        // before the adapters and load helpers exist.
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        mFilterLayout = (LinearLayout) mMainView.findViewById(R.id.filter_layout);
        mAllTv = (TextView) mMainView.findViewById(R.id.all_tv);
        mTodayTv = (TextView) mMainView.findViewById(R.id.today_tv);
        mUnExecutedTv = (TextView) mMainView.findViewById(R.id.un_executed_tv);
        initTitleAdapter();
        initAdapter();
    }

    /**
     * Builds the card strip: one bold, main-coloured entry for the selected card and plain entries
     * for the rest, laid out horizontally.
     */
    private void initTitleAdapter() {
        mTitleAdapter = new CommonAdapter<PayedParentVo>(mContext, R.layout.pay_item_change_card, mParentList) {
            @Override
            protected void convert(ViewHolder holder, final PayedParentVo item,final int position) {
                TextView titleTv = holder.getView(R.id.title_tv);
                titleTv.setText(item.patientMedicalCardNumber);
                titleTv.setTextColor(ContextCompat.getColor(mContext, item.isSelected ? R.color.main : R.color.text_primary));
                titleTv.setTypeface(Typeface.defaultFromStyle(item.isSelected ? Typeface.BOLD : Typeface.NORMAL));
                // A tap moves the selection: every isSelected flag is cleared so exactly one stays
                // set, the strip is redrawn, and the list shows loading until changeCard rebuilds
                // it.
                titleTv.setOnClickListener(v -> {
                    mSelectedPosition = position;
                    for (PayedParentVo parentVo : mParentList) {
                        parentVo.isSelected = false;
                    }
                    item.isSelected = true;
                    notifyDataSetChanged();
                    mLoadViewHelper02.showLoading();
                    changeCard(item);
                });
            }
        };
        mChangeCardRv = (RecyclerView) mMainView.findViewById(R.id.card_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mChangeCardRv.setLayoutManager(layoutManager);
        mChangeCardRv.setAdapter(mTitleAdapter);
    }

    /**
     * 切换卡片
     */
    private void changeCard(PayedParentVo parentVo) {
        // Clears all three filter lists and returns the tabs to "all", so a card switch always
        // starts unfiltered.
        mAllList.clear();
        mTodayList.clear();
        mUnExecutedList.clear();
        mType = ALL;
        setDefault();
        setSelected(mAllTv);
        // If the last load returned nothing, payedList is empty and only the list area shows its
        // empty state.
        if (payedList != null && payedList.size() > 0) {
            mAllList.addAll(payedList);
            setList();
            handleData(mAllList);
        } else {
            mLoadViewHelper02.showEmpty();
        }
    }

    /**
     * The list adapter shares mAdapterList, which handleData replaces in place on the UI thread.
     */
    private void initAdapter() {
        mAdapter = new PayedAdapter(mContext, mAdapterList);
        mAdapter.setOnYSCFClickListener((holder, position) -> {
        });
        // Reads the invoice number from the clicked row's payment. An empty number shows a toast
        // instead of opening the QR code dialog.
        mAdapter.setOnQrCodeClickListener((holder, position) -> {
            PayedVo payedVo = mAdapterList.get(position).parentVo;
            if (TextUtils.isEmpty(payedVo.invoiceNo)) {
                ToastUtil.showShort("发票号码为空");
                return;
            }
            new QrCodeDialog.Builder(mContext).setInvoiceNumber(payedVo.invoiceNo).create().show();
        });
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        // A pull-to-refresh runs the same listener as the first load, so both go through a single
        // request path.
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
        mLoadViewHelper02 = new LoadViewHelper(mRecyclerView, R.color.main);
    }

    private void setClick() {
        // Each tab only sets mType and re-renders from a list that setList has already filled; no
        // new request is sent.
        RxUtil.setOnClickListener(mAllTv, v -> {
            mType = ALL;
            refreshUI(mAllTv, mAllList);
        });
        RxUtil.setOnClickListener(mTodayTv, v -> {
            mType = TODAY;
            refreshUI(mTodayTv, mTodayList);
        });
        RxUtil.setOnClickListener(mUnExecutedTv, v -> {
            mType = UN_EXECUTED;
            refreshUI(mUnExecutedTv, mUnExecutedList);
        });
    }

    /**
     * Restyles the tabs, then rebuilds the rows from the given list in the background. The list
     * helper shows loading until handleData restores it or shows its empty state.
     */
    private void refreshUI(TextView view, List<PayedVo> list) {
        setDefault();
        setSelected(view);
        mLoadViewHelper02.showLoading();
        handleData(list);
    }

    /**
     * The selected tab is 14sp, bold and in the main colour; setDefault returns every tab to 12sp,
     * normal weight and the secondary colour.
     */
    private void setSelected(TextView view) {
        view.setTextSize(14);
        view.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setDefault() {
        mAllTv.setTextSize(12);
        mTodayTv.setTextSize(12);
        mUnExecutedTv.setTextSize(12);
        mAllTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mTodayTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mUnExecutedTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mAllTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTodayTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mUnExecutedTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Loads only when the view exists and nothing has loaded yet, the same guard as in
     * onActivityCreated, so whichever of the two comes second does the load.
     */
    @Override
    protected void lazyLoad() {
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        // Calls the refresh listener directly, so the first load and a pull-to-refresh send the
        // same request.
        mOnRefreshListener.onRefresh();
    }

    /**
     * Reads the identifier lists when it runs, so after refreshData has rebuilt them the next call
     * sends the new patient's data.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> {
        HttpEnginer.newInstance()
                .addUrl("auth/diagnosisPayment/listPaid")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("queryType", mQueryType)
                .addParam("outpatientType", mIsCloud ? 2 : 1)
                .addParam("patientCodelist", mPatientCodeList)
                .addParam("patientMedicalCardList", patientMedicalCardList)
                .addParam("patientIdentityCardlist", patientIdentityCardlist)
                .postAsync(new HttpResultConverter<List<PayedParentVo>>() {
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally(() -> {
                    mLoadViewHelper.stopRefreshing();
                    mIsDataLoaded = true;
                })
                .subscribe(new BaseObserver<List<PayedParentVo>>() {
                    @Override
                    protected void onSuccess(List<PayedParentVo> parentList) {
                        // A null or empty result hides the filter tabs and shows the full-page
                        // empty view, whose retry runs this listener again.
                        if (parentList != null && parentList.size() > 0) {
                            mFilterLayout.setVisibility(View.VISIBLE);
                            mParentList.clear();
                            mParentList.addAll(parentList);
                            // The first returned entry is always selected after a load, even if
                            // another card was selected before the refresh.
                            mSelectedPosition = 0;
                            PayedParentVo parentVo = mParentList.get(mSelectedPosition);
                            parentVo.isSelected = true;
                            mTitleAdapter.notifyDataSetChanged();
                            // The card strip is hidden when there is only one entry, since there
                            // is nothing to switch to.
                            mChangeCardRv.setVisibility(mParentList.size() == 1 ? View.GONE : View.VISIBLE);
                            mLoadViewHelper02.showLoading();
                            payedList.clear();
                            // Each returned entry becomes one PayedVo, and its guides become that
                            // payment's costList, which handleData expands into child rows.
                            for(int index = 0;index < parentList.size();index++ ){
                                PayedVo payedVo = new PayedVo();
                                payedVo.feeNo = parentList.get(index).feeNo;
                                payedVo.feeTypeCode = parentList.get(index).feeTypeCode;
                                payedVo.feeType = parentList.get(index).feeType;
                                payedVo.feeDesc = parentList.get(index).feeDesc;
                                payedVo.feeDate = parentList.get(index).feeDate;
                                payedVo.totalFee = parentList.get(index).totalFee;
                                payedVo.patientId = parentList.get(index).patientId;
                                payedVo.diagnosisRecordId = parentList.get(index).diagnosisRecordId;
                                payedVo.payedDate = parentList.get(index).payedDate;
                                payedVo.invoiceNo = parentList.get(index).invoiceNo;
                                payedVo.barCode = parentList.get(index).barCode;
                                payedVo.tollCollector = parentList.get(index).tollCollector;
                                payedVo.tollCollectorName = parentList.get(index).tollCollectorName;
                                payedVo.executeFlag = parentList.get(index).executeFlag;
                                payedVo.executeDesc = parentList.get(index).executeDesc;
                                payedVo.patientName = parentList.get(index).patientName;
                                payedVo.sex = parentList.get(index).sex;
                                payedVo.age = parentList.get(index).age;
                                payedVo.costList = parentList.get(index).guides;
                                payedList.add(payedVo);
                            }
                            // changeCard fills mAllList and the filter lists from payedList and
                            // starts the row build. The full-page loading view is then removed.
                            changeCard(parentVo);
                            mLoadViewHelper.restore();
                        } else {
                            mFilterLayout.setVisibility(View.GONE);
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mFilterLayout.setVisibility(View.GONE);
                        ToastUtil.showLong(e.getMessage());
                        // Both the error view's retry and a later pull-to-refresh send the same
                        // request again.
                        mLoadViewHelper.showError(v -> initData());
                    }
                });
    };

    /**
     * Puts a payment in the unexecuted list only when it has at least one cost item and
     * isUnExecuted() is true. It goes in the today list when its payedDate falls on the current
     * date.
     */
    private void setList() {
        mTodayList.clear();
        mUnExecutedList.clear();
        for (PayedVo payedVo : mAllList) {
            if (payedVo.costList != null && payedVo.costList.size() > 0) {
                if(payedVo.isUnExecuted()) {
                    mUnExecutedList.add(payedVo);
                }
            }
            Date costDate = null;
            try {
                // Parses the payedDate string with the yyyy-MM-dd pattern. An empty string or a
                // parse failure leaves costDate null, so the payment is simply left out of the
                // today list.
                costDate = TextUtils.isEmpty(payedVo.payedDate) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(payedVo.payedDate);
            } catch (Exception ignored) {
                // ignored
            }
            if (costDate != null) {
                if (DateUtil.isSameDate(costDate, new Date())) {
                    mTodayList.add(payedVo);
                }
            }
        }
    }

    /**
     * Turns each payment into one header row followed by one row per cost item. For example,
     * payments with two items and with none give four rows: header, item, item (isLast), header.
     */
    private void handleData(List<PayedVo> list) {
        // The background thread works on a snapshot, so clearing or refilling the source list on
        // the UI thread cannot change what it iterates over.
        List<PayedVo> source = new ArrayList<>(list);
        new Thread(() -> {
            List<PayedAdapterVo> rows = new ArrayList<>();
            for (PayedVo parentVo : source) {
                PayedAdapterVo parentAdapterVo = new PayedAdapterVo();
                parentAdapterVo.isParent = true;
                parentAdapterVo.parentVo = parentVo;
                rows.add(parentAdapterVo);
                if (parentVo.costList != null && parentVo.costList.size() > 0) {
                    for (int i = 0; i < parentVo.costList.size(); i++) {
                        PayedItemVo childVo = parentVo.costList.get(i);
                        // Marks the final cost item of each payment so the adapter can draw it as
                        // the end of that group.
                        childVo.isLast = (i == parentVo.costList.size() - 1);
                        PayedAdapterVo childAdapterVo = new PayedAdapterVo();
                        childAdapterVo.isParent = false;
                        childAdapterVo.childVo = childVo;
                        rows.add(childAdapterVo);
                    }
                }
            }
            // mAdapterList belongs to the adapter, so it is replaced and notified only on the UI
            // thread.
            mActivity.runOnUiThread(() -> {
                mAdapterList.clear();
                mAdapterList.addAll(rows);
                // Jumps back to the top because the new rows may come from another filter or card.
                if (mAdapterList.size() > 0) {
                    mRecyclerView.scrollToPosition(0);
                    mAdapter.notifyDataSetChanged();
                    mLoadViewHelper02.restore();
                } else {
                    mLoadViewHelper02.showEmpty();
                }
            });
        }).start();
    }

    /**
     * Switches the fragment to another patient: it replaces the patient code, the bus card list
     * and the identity card used by the request.
     */
    public void refreshData(FamilyVo familyVo) {
        mFamilyVo = familyVo;
        if (mFamilyVo != null) {
            mPatientCodeList.clear();
            mPatientCodeList.add(mFamilyVo.patientcode);
            patientMedicalCardList.clear();
            patientIdentityCardlist.clear();

            if(mFamilyVo.hisBusCardList != null &&mFamilyVo.hisBusCardList.size()>0){
                for (int index = 0; index <mFamilyVo.hisBusCardList.size() ; index++) {
                    PatientMedicalCardInfo patientMedicalCardInfo = new PatientMedicalCardInfo();
                    patientMedicalCardInfo.setPatientMedicalCardNumber(mFamilyVo.hisBusCardList.get(index).patientMedicalCardNumber);
                    patientMedicalCardInfo.setPatientMedicalCardType(mFamilyVo.hisBusCardList.get(index).patientMedicalCardType);
                    patientMedicalCardList.add(patientMedicalCardInfo);
                }
            }

            PatientIdentityCardInfo patientIdentityCardInfo = new PatientIdentityCardInfo();
            patientIdentityCardInfo.setPatientIdentityCardNumber(mFamilyVo.idcard);
            patientIdentityCardInfo.setPatientIdentityCardType(Integer.valueOf(mFamilyVo.cardtype));
            patientIdentityCardlist.add(patientIdentityCardInfo);
        }
        // Reloads now if the page is visible with its view ready, or if it is hidden but was
        // already loaded. A page that is hidden and never loaded is left to lazyLoad, which will
        // then send the new parameters.
        if ((mIsVisible && mIsViewPrepared) || (!mIsVisible && mIsDataLoaded)) {
            initData();
        }
    }
}
