/*
 * Shows one patient's orders of one source as a list with two tabs: all orders, or orders that
 * still have items to execute. Each order card holds a nested list of its cost items. Every load
 * runs through one refresh listener, which pull-to-refresh, the first lazy load, the retry buttons
 * and refreshData all use. Its result replaces mAllList, setList derives the pending subset, and
 * refreshRecyclerView copies the chosen tab's list into the adapter's backing list. The request
 * callbacks and the tab handlers share mIsLoading, mIsDataLoaded and misDataLoadFailed. The view
 * must be built in onActivityCreated before any load, because loading uses mLoadViewHelper.
 */
package com.dallavan.order.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.order.R;
import com.dallavan.order.model.CostVo;
import com.dallavan.order.model.OrderVo;

import java.util.ArrayList;
import java.util.List;

public class InspectItemListFragment extends BaseLazyLoadFragment {
    /**
     * Sent as the orderType request parameter; getInt gives 0 when the argument bundle has no
     * "source".
     */
    private int mSource;
    /**
     * Patient whose orders are loaded; its patientcode, cardtype and idcard fill the request, and
     * it is passed on to the next page; refreshData replaces it.
     */
    private FamilyVo mFamilyVo;
    private TextView mAllTv;
    private TextView mUnExecuted;
    private RecyclerView mRecyclerView;
    private CommonAdapter<OrderVo> mAdapter;

    private static final int ALL = 0;
    private static final int UNEXECUTED = 1;
    /**
     * Selected tab, ALL or UNEXECUTED; refreshRecyclerView reads it to choose which list to show.
     */
    private int mType = ALL;
    /**
     * mAdapter holds this list by reference, so it is refilled in place rather than replaced, and
     * notifyDataSetChanged then shows the new rows.
     */
    private List<OrderVo> mAdapterList = new ArrayList<>();
    /**
     * True while a request is in flight; tab switches then only restyle the tabs and leave the
     * list to the success callback.
     */
    private boolean mIsLoading;
    /**
     * Orders from the last non-empty response, each with a total row added by setList.
     */
    private List<OrderVo> mAllList = new ArrayList<>();
    /**
     * Subset of mAllList whose orders still have a cost item in status "3"; setList rebuilds it.
     */
    private List<OrderVo> mUnExecutedList = new ArrayList<>();
    /**
     * Created on the first refresh and reused by later ones.
     */
    private NetworkTask mNetworkTask;
    /**
     * Outcome of the last request; tab switches read it to show the error view again instead of an
     * empty list.
     */
    private boolean misDataLoadFailed;

    /**
     * Marks loading, builds a form request from the login user's hospital code and mFamilyVo, and
     * posts it; each later step of the load happens in its callbacks.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mIsLoading = true;
            if (mNetworkTask == null) {
                mNetworkTask = new NetworkTask();
            }
            mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/myOrders/queryOrderList")
                    .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .addParameter("patientMedicalCardType", "")
                    .addParameter("patientMedicalCardNumber", "")
                    .addParameter("patientCode", mFamilyVo.patientcode)
                    .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                    .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                    .addParameter("orderType", mSource)
                    .onSuccess((msg, data, extra) -> {
                        misDataLoadFailed = false;
                        List<OrderVo> list = JSON.parseArray(data, OrderVo.class);
                        // A null or empty array leads to the empty view, and that view's retry
                        // runs this listener again.
                        if (list != null && list.size() > 0) {
                            mAllList.clear();
                            mAllList.addAll(list);
                            // setList must run before refreshRecyclerView so that the total rows
                            // and the pending subset are ready.
                            setList();
                            refreshRecyclerView();
                        } else {
                            mAllList.clear();
                            mUnExecutedList.clear();
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    })
                    .onFail((code, msg) -> {
                        misDataLoadFailed = true;
                        ToastUtil.showLong(msg);
                        // The retry goes through initData so that the loading view shows before
                        // the request.
                        mLoadViewHelper.showError(v -> initData());
                    })
                    .onFinish(() -> {
                        mLoadViewHelper.stopRefreshing();
                        // Set even after a failure, so lazyLoad will not reload on its own; only
                        // the error view's retry, a pull or refreshData loads again.
                        mIsDataLoaded = true;
                        mIsLoading = false;
                    })
                    .post(this);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mSource stays 0 and mFamilyVo stays null.
        if (getArguments() != null) {
            mSource = getArguments().getInt("source");
            mFamilyVo = getArguments().getParcelable("familyVo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.order_fragment_inspect_check, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before any load because it creates mLoadViewHelper, which initData
        // uses.
        initView();
        setClick();
        // Marked prepared before the check so that a later lazyLoad can also start the first load.
        mIsViewPrepared = true;
        // Loads here only if the page is already visible; otherwise lazyLoad loads when the page
        // becomes visible.
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        mAllTv = (TextView) mMainView.findViewById(R.id.all_tv);
        mUnExecuted = (TextView) mMainView.findViewById(R.id.un_executed_tv);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<OrderVo>(mContext, R.layout.order_item_order_common_group, mAdapterList) {
            @Override
            protected void convert(ViewHolder holder, OrderVo orderVo, int position) {
                holder.setText(R.id.time_tv, orderVo.costDate);
                holder.setText(R.id.status_tv, orderVo.getCheckInspectStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, orderVo.getStatusColor()));
                RoundTextView rtv = holder.getView(R.id.rtv);
                // The label follows isExecutedStatus: an order with no cost item in status "3"
                // counts as executed.
                rtv.setText(orderVo.isExecutedStatus() ? "查看报告" : "扫码执行");
                RxUtil.setOnClickListener(holder.getView(R.id.rtv), v -> {
                    // Executed orders open the archive detail page and the others open the
                    // scan-to-execute page; both get source 2, the patient, the order and its
                    // archive visit.
                    String activityPath = orderVo.isExecutedStatus() ? "/archives/ArchivesDetailActivity" : "/order/ScanCodeExecuteActivity";
                    ARouter.getInstance().build(activityPath)
                            .withInt("source", 2)
                            .withParcelable("familyVo", mFamilyVo)
                            .withParcelable("orderVo", orderVo)
                            .withParcelable("archivesVo", orderVo.getArchivesVo())
                            .navigation();
                });
                // Every order shows the button, either to view the report or to scan and execute.
                rtv.setVisibility(View.VISIBLE);
                List<CostVo> costList = orderVo.costList;
                // A new child adapter is built on each bind over the order's own costList, which
                // ends with the total row that setList added.
                if (costList != null && costList.size() > 0) {
                    CommonAdapter<CostVo> childAdapter = new CommonAdapter<CostVo>(mContext, R.layout.order_item_order_common_child, costList) {
                        @Override
                        protected void convert(ViewHolder holder, CostVo costVo, int position) {
                            holder.setText(R.id.name_tv, costVo.costName);
                            try {
                                // A null or non-numeric cost throws here and leaves the cost cell
                                // blank; the total row passes the order's amount string through
                                // this same parse.
                                double cost = Double.parseDouble(costVo.cost);
                                TextView costTv = holder.getView(R.id.cost_tv);
                                costTv.setText(SpannableUtil.getRMBSpannable(cost, 12, 14));
                            } catch (Exception e) {
                                holder.setText(R.id.cost_tv, "");
                                LogUtil.e("TAG", e.getMessage());
                            }
                            // Hides the divider under the last row only; with three rows,
                            // positions 0 and 1 show it and position 2 does not.
                            holder.setVisible(R.id.divider, position != costList.size() - 1);
                        }
                    };
                    RecyclerView childRv = holder.getView(R.id.recyclerview);
                    childRv.setLayoutManager(new LinearLayoutManager(mContext));
                    childRv.setAdapter(childAdapter);
                }
            }
        };
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh calls mOnRefreshListener directly, without first showing the loading
        // view.
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);
        // Wraps the refresh layout so the loading, empty and error views can replace the list and
        // the spinner can be stopped.
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    private void setClick() {
        RxUtil.setOnClickListener(mAllTv, v -> {
            mType = ALL;
            refreshUI(mAllTv);
        });
        RxUtil.setOnClickListener(mUnExecuted, v -> {
            mType = UNEXECUTED;
            refreshUI(mUnExecuted);
        });
    }

    /**
     * Restyles the tabs first so the highlight moves even while a load is running.
     */
    private void refreshUI(TextView textView) {
        setDefault();
        setSelected(textView);
        // The success callback will call refreshRecyclerView and will read the new mType.
        if (mIsLoading) {
            return;
        }
        if (misDataLoadFailed) {
            mLoadViewHelper.showError(v1 -> {
                initData();
            });
            return;
        }
        refreshRecyclerView();
    }

    /**
     * Selected style is 14sp, main colour and bold; refreshUI calls setDefault first, so only one
     * tab stays highlighted.
     */
    private void setSelected(TextView tv) {
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    private void setDefault() {
        mAllTv.setTextSize(12);
        mUnExecuted.setTextSize(12);
        mAllTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mUnExecuted.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mAllTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mUnExecuted.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    protected void lazyLoad() {
        // Loads once, and only after the view is built; later loads come from a pull, a retry or
        // refreshData.
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        // Shows the loading view, then runs the same request as pull-to-refresh.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    /**
     * Runs on each non-empty response over freshly parsed orders, so each order gets exactly one
     * total row.
     */
    private void setList() {
        // Append a total-amount row to each order's cost list
        for (OrderVo orderVo : mAllList) {
            if (orderVo.costList != null && orderVo.costList.size() > 0) {
                CostVo totalCostVo = new CostVo();
                totalCostVo.costName = "合计金额";
                // The total row takes the order's amount string as its cost and has no
                // executionStatus, so getUnExecutedNumber never counts it.
                totalCostVo.cost = orderVo.amount;
                orderVo.costList.add(totalCostVo);
            }
        }
        // Cleared first so that it holds only orders from this response.
        mUnExecutedList.clear();
        for (OrderVo orderVo : mAllList) {
            if (!orderVo.isExecutedStatus()) {
                mUnExecutedList.add(orderVo);
            }
        }
    }

    private void refreshRecyclerView() {
        // Copies the chosen list into mAdapterList instead of swapping references, because
        // mAdapter keeps its own reference to mAdapterList.
        if (mType == ALL) {
            mAdapterList.clear();
            mAdapterList.addAll(mAllList);
        } else {
            mAdapterList.clear();
            mAdapterList.addAll(mUnExecutedList);
        }
        if (mAdapterList.size() > 0) {
            // Scrolls to the top so that a tab switch starts at the first order.
            mRecyclerView.scrollToPosition(0);
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.restore();
        } else {
            // Still notifies, so the list is redrawn from mAdapterList, which is now empty, behind
            // the empty view.
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    /**
     * Switches to another patient and reloads when the page is visible and built, or hidden but
     * already loaded; if it is visible but not yet built, onActivityCreated loads, and if it is
     * hidden and never loaded, lazyLoad loads later with the new mFamilyVo.
     */
    public void refreshData(FamilyVo familyVo) {
        mFamilyVo = familyVo;
        if ((mIsVisible && mIsViewPrepared) || (!mIsVisible && mIsDataLoaded)) {
            initData();
        }
    }
}
