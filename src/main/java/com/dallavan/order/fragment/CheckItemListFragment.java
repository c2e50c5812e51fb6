/*
 * Loads a patient's medical check orders from the server and shows them as grouped cards, with two
 * tabs: all orders and orders not yet executed. onCreate reads the family member and source from
 * the arguments, and onActivityCreated builds the views. Loading starts once the view is ready and
 * the fragment is visible, through onActivityCreated or lazyLoad. initData starts the shared
 * refresh listener, which posts the query. On success, setList fills the cached lists and
 * refreshRecyclerView copies the chosen tab's list into the adapter. Switching tabs re-renders
 * from the cached lists without fetching again.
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

/**
 * 医技检查Fragment
 */
public class CheckItemListFragment extends BaseLazyLoadFragment {
    private FamilyVo mFamilyVo;
    private int mSource;
    /**
     * Picks which cached list refreshRecyclerView copies into the adapter; it is compared against
     * ALL, and any other value shows the unexecuted list.
     */
    private int mType = 0;//tab类型，0所有订单，1待执行
    private static final int ALL = 0, UNEXECUTED = 1;

    private TextView mAllTv, mUnExecuted;
    private CommonAdapter<OrderVo> mAdapter;
    /**
     * The adapter holds this exact list object, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<OrderVo> mAdapterList = new ArrayList<>();
    private List<OrderVo> mAllList = new ArrayList<>();
    private List<OrderVo> mUnExecutedList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private NetworkTask mNetworkTask;
    /**
     * True from the start of onRefresh until onFinish; while it is set, a tab click only restyles
     * the tabs and leaves the list alone.
     */
    private boolean mIsLoading;
    /**
     * Set by the last request's outcome; when it is true, a tab click shows the error view with a
     * retry instead of the cached lists.
     */
    private boolean misDataLoadFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The source value is sent as the orderType request parameter.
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

        initView();
        setClick();

        // Set only after initView, because initData needs mLoadViewHelper and mRecyclerView, which
        // initView creates.
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        mAllTv = mMainView.findViewById(R.id.all_tv);
        mUnExecuted = mMainView.findViewById(R.id.un_executed_tv);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<OrderVo>(mContext, R.layout.order_item_order_common_group,
                mAdapterList) {
            @Override
            protected void convert(ViewHolder holder, final OrderVo orderVo, int position) {
                holder.setText(R.id.time_tv, orderVo.costDate);
                holder.setText(R.id.status_tv, orderVo.getCheckInspectStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, orderVo.getStatusColor()));
                RoundTextView rtv = holder.getView(R.id.rtv);
                rtv.setText(orderVo.isExecutedStatus() ? "查看报告" : "扫码执行");
                RxUtil.setOnClickListener(holder.getView(R.id.rtv), v -> {
                    String activityPath;
                    if (orderVo.isExecutedStatus()) {
                        activityPath = "/archives/ArchivesDetailActivity";
                    } else {
                        activityPath = "/order/ScanCodeExecuteActivity";
                    }
                    ARouter.getInstance().build(activityPath)
                            .withInt("source", 3)
                            .withParcelable("familyVo", mFamilyVo)
                            .withParcelable("orderVo", orderVo)
                            .withParcelable("archivesVo", orderVo.getArchivesVo())
                            .navigation();
                });
                rtv.setVisibility(View.VISIBLE);

                // Each group card holds its own nested list of cost rows, and a new child adapter
                // is built every time the card is bound.
                final List<CostVo> costList = orderVo.costList;
                if (costList != null && costList.size() > 0) {
                    CommonAdapter<CostVo> childAdapter = new CommonAdapter<CostVo>(mContext,
                            R.layout.order_item_order_common_child, costList) {
                        @Override
                        protected void convert(ViewHolder holder, CostVo costVo, int position1) {
                            holder.setText(R.id.name_tv, costVo.costName);
                            // A cost that is null or not numeric leaves the cost text blank and
                            // logs the error instead of failing the whole bind; for example "12.5"
                            // is shown as an RMB amount with text sizes 12 and 14.
                            try {
                                double cost = Double.parseDouble(costVo.cost);
                                TextView costTv = holder.getView(R.id.cost_tv);
                                costTv.setText(SpannableUtil.getRMBSpannable(cost, 12, 14));
                            } catch (Exception e) {
                                holder.setText(R.id.cost_tv, "");
                                LogUtil.e("TAG", e.getMessage());
                            }
                            // The divider is hidden only on the last row, which after setList is
                            // the total row; with 3 items plus the total, rows 0 to 2 show a
                            // divider.
                            holder.setVisible(R.id.divider, position1 != costList.size() - 1);
                        }
                    };
                    RecyclerView childRv = holder.getView(R.id.recyclerview);
                    childRv.setLayoutManager(new LinearLayoutManager(mContext));
                    childRv.setAdapter(childAdapter);
                }
            }
        };
        mRecyclerView = mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        SwipeRefreshLayout refreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh uses the same listener as initData, so both go through the same request
        // and state flags.
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);

        // 初始化 LoadView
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

    private void refreshUI(TextView textView) {
        setDefault();
        setSelected(textView);
        // A load is running and onSuccess will refresh the list for the newly chosen mType, so
        // only the tab styling changes here.
        if (mIsLoading) {
            return;
        }
        if (misDataLoadFailed) {
            mLoadViewHelper.showError(v1 -> initData());
            return;
        }
        refreshRecyclerView();

    }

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
        // Runs the first load when the fragment becomes visible after its views already exist; if
        // the views are not ready yet, onActivityCreated starts the load instead.
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        // Shows the loading view first, then starts the same request that a pull-to-refresh
        // starts.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mIsLoading = true;
            // One NetworkTask is created on first use and reused for every later refresh.
            if (mNetworkTask == null) {
                mNetworkTask = new NetworkTask();
            }
            // Sends a form request for the patient's orders using the selected family member's
            // code and identity card; the two medical-card fields are always sent empty.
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
                        // The error flag is cleared before parsing so that tab clicks render the
                        // new data.
                        misDataLoadFailed = false;
                        List<OrderVo> list = JSON.parseArray(data, OrderVo.class);
                        if (list != null && list.size() > 0) {
                            mAllList.clear();
                            mAllList.addAll(list);
                            setList();
                            refreshRecyclerView();
                        } else {
                            // An empty or null result clears both cached lists and shows the empty
                            // view, which retries through the same listener; mAdapterList keeps
                            // its old contents behind that view.
                            mAllList.clear();
                            mUnExecutedList.clear();
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    })
                    .onFail((code, msg) -> {
                        // Marks the failure so later tab clicks show the error view too; its retry
                        // goes back through initData.
                        misDataLoadFailed = true;
                        ToastUtil.showLong(msg);
                        mLoadViewHelper.showError(v -> initData());
                    })
                    .onFinish(() -> {
                        mLoadViewHelper.stopRefreshing();
                        // mIsDataLoaded is set after failures as well, so lazyLoad will not fetch
                        // again; only the retry, pull-to-refresh or refreshData will.
                        mIsDataLoaded = true;
                        mIsLoading = false;
                    })
                    .post(this);
        }
    };

    private void setList() {
        // 给adapter的最后设置合计
        for (OrderVo orderVo : mAllList) {
            if (orderVo.costList != null && orderVo.costList.size() > 0) {
                CostVo totalCostVo = new CostVo();
                totalCostVo.costName = "合计金额";
                totalCostVo.cost = orderVo.amount;
                orderVo.costList.add(totalCostVo);
            }
        }
        // 待执行
        mUnExecutedList.clear();
        for (OrderVo orderVo : mAllList) {
            if (!orderVo.isExecutedStatus()) {
                mUnExecutedList.add(orderVo);
            }
        }
    }

    /**
     * Rebuilds the adapter's list from the cache chosen by mType, scrolls back to the top, and
     * switches between the list and the empty view.
     */
    private void refreshRecyclerView() {
        if (mType == ALL) {
            mAdapterList.clear();
            mAdapterList.addAll(mAllList);
        } else {
            mAdapterList.clear();
            mAdapterList.addAll(mUnExecutedList);
        }
        if (mAdapterList.size() > 0) {
            mRecyclerView.scrollToPosition(0);
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.restore();
        } else {
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    public void refreshData(FamilyVo familyVo) {
        mFamilyVo = familyVo;
        // Reloads now if the fragment is visible with its views ready, or if it is hidden but was
        // already loaded, so its old data is replaced. Otherwise lazyLoad or onActivityCreated
        // loads for the new family member later.
        if ((mIsVisible && mIsViewPrepared) || (!mIsVisible && mIsDataLoaded)) {
            initData();
        }
    }
}
