/*
 * Shows a patient's drug orders in a lazily loaded list with three tabs: all orders, orders
 * waiting to be picked up, and orders being delivered. The refresh listener posts a form request
 * built from the patient fields in mFamilyVo and the order source in mSource. On success, the
 * parsed orders go into mAllList. setList then adds a total row to each order's cost list and
 * splits the orders into the pick-up and delivery lists, and refreshRecyclerView copies the list
 * for the current mType into mAdapterList, which backs the adapter. Tab clicks only re-render
 * these cached lists, unless a load is running or the last one failed. Confirming receipt posts a
 * separate request and then reloads everything.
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
import com.dallavan.baselib.view.CustomDialog;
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
 * @describe 描述: 配送记录界面
 */
public class DrugSendListFragment extends BaseLazyLoadFragment {
    //全部，待取药，配送中
    private static final int ALL = 0, TO_TAKE = 1, SENDING = 2;
    /**
     * Holds 0, 1 or 2, matching ALL, TO_TAKE and SENDING and the literal cases in
     * refreshRecyclerView.
     */
    private int mType = ALL;//recyclerView的类型
    /**
     * Read from the "source" argument and sent as the orderType parameter of the query.
     */
    private int mSource;
    /**
     * Must be non-null before any load, because onRefresh reads its fields directly; it can also
     * be replaced through refreshData.
     */
    private FamilyVo mFamilyVo;//患者信息
    private TextView mAllTv, mToTakeTv, mSendingTv;
    private RecyclerView mRecyclerView;
    private CommonAdapter<OrderVo> mAdapter;
    /**
     * Passed to the adapter once and refilled in place by refreshRecyclerView, so the adapter sees
     * new rows after notifyDataSetChanged.
     */
    private List<OrderVo> mAdapterList = new ArrayList<>();//修改mType，刷新数据源
    private List<OrderVo> mAllList = new ArrayList<>();
    //网络请求相关
    private NetworkTask mQueryOrderTask, mConfirmTask;
    /**
     * 标记订单线上数据是否加载失败，若加载成功，才能刷新UI(修改mType)
     */
    private boolean misDataLoadFailed, mIsLoading;//mIsLoading表示正在加载数据
    /**
     * Subsets of mAllList, rebuilt by setList after every non-empty load.
     */
    private List<OrderVo> mToTakeList = new ArrayList<>(), mSendingList = new ArrayList<>();//存放本地分配的数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mSource stays 0 and mFamilyVo stays null until refreshData sets it.
        if (getArguments() != null) {
            mSource = getArguments().getInt("source");
            mFamilyVo = getArguments().getParcelable("familyVo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.order_fragment_drug_send, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before setClick because setClick attaches listeners to the tab TextViews
        // that initView looks up.
        initView();
        setClick();

        //视图加载完成
        mIsViewPrepared = true;
        //当视图加载完成并且可见时加载数据
        if (mIsVisible && !mIsDataLoaded) {
            // Covers the case where the fragment became visible before its view existed, so
            // lazyLoad could not load at that time.
            initData();
        }
    }

    private void initView() {
        mAllTv = (TextView) mMainView.findViewById(R.id.all_tv);
        mToTakeTv = (TextView) mMainView.findViewById(R.id.to_take_tv);
        mSendingTv = (TextView) mMainView.findViewById(R.id.sending_tv);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<OrderVo>(mContext, R.layout.order_item_order_common_group, mAdapterList) {
            @Override
            protected void convert(ViewHolder holder, OrderVo orderVo, int position) {
                holder.setText(R.id.time_tv, orderVo.costDate);
                holder.setText(R.id.status_tv, orderVo.getDrugSendStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, orderVo.getDreugSendStatusColor()));
                holder.setVisible(R.id.type_layout, true);
                holder.setText(R.id.send_type_tv, orderVo.getSendType());
                // The confirm-receipt button appears only when the order reports a positive
                // sending count.
                holder.setVisible(R.id.confirm_receive_rtv, orderVo.getSendingNumber() > 0);
                RoundTextView rtv = (RoundTextView) holder.getView(R.id.rtv);
                rtv.setText(orderVo.isSendToHome() ? "查看物流" : "自取说明");
                // Home-delivery orders open the express tracking screen and the others open the
                // pick-up instructions; both screens receive emergencyNumber and pharmacyId.
                RxUtil.setOnClickListener(holder.getView(R.id.rtv), v -> {
                    String activityPath;
                    if (orderVo.isSendToHome()) {
                        activityPath = "/order/CheckExpressActivity";
                    } else {
                        activityPath = "/order/InstructionsOfTakeActivity";
                    }
                    ARouter.getInstance()
                            .build(activityPath)
                            .withString("emergencyNumber", orderVo.emergencyNumber)
                            .withString("pharmacyId", orderVo.pharmacyId)
                            .navigation();
                });
                RxUtil.setOnClickListener(holder.getView(R.id.confirm_receive_rtv), v -> showConfirmDialog(orderVo));

                /*===========================显示详情费用==========================*/
                List<CostVo> costList = orderVo.costList;
                // A new child adapter is built on every bind; an order with a null or empty cost
                // list gets no child adapter set.
                if (costList != null && costList.size() > 0) {
                    CommonAdapter<CostVo> childAdapter = new CommonAdapter<CostVo>(mContext, R.layout.order_item_order_common_child, costList) {
                        @Override
                        protected void convert(ViewHolder holder, CostVo costVo, int position) {
                            holder.setText(R.id.name_tv, costVo.costName);
                            try {
                                // The cost is a string; if it fails to parse, the cell shows empty
                                // text and the error is logged, so the row still renders.
                                double cost = Double.parseDouble(costVo.cost);
                                TextView costTv = (TextView) holder.getView(R.id.cost_tv);
                                costTv.setText(SpannableUtil.getRMBSpannable(cost, 12, 14));
                            } catch (Exception e) {
                                holder.setText(R.id.cost_tv, "");
                                LogUtil.e("TAG", e.getMessage());
                            }
                            // Hides the divider under the last cost row, which after setList is
                            // the total row.
                            holder.setVisible(R.id.divider, position != costList.size() - 1);
                        }
                    };
                    RecyclerView childRv = (RecyclerView) holder.getView(R.id.recyclerview);
                    childRv.setLayoutManager(new LinearLayoutManager(mContext));
                    childRv.setAdapter(childAdapter);
                }
            }
        };
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);

        // Wraps the refresh layout so the same area can switch between the loading, empty, error
        // and content states.
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    /**
     * 显示警告弹窗
     */
    private void showConfirmDialog(OrderVo orderVo) {
        // Only the positive button calls confirmReceive; the negative button just closes the
        // dialog.
        new CustomDialog.Builder(mContext)
                .setContent("请收到货后，再确认收货!否则您可能钱货两空哦")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("未收到货", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("已收到货", (dialog, which) -> {
                    dialog.dismiss();
                    confirmReceive(orderVo);
                }).create().show();
    }

    /**
     * 确认收货
     *
     * @param orderVo 要签收的订单对像
     */
    private void confirmReceive(OrderVo orderVo) {
        // The cancel callback reads mConfirmTask when it runs, and by then the task has been
        // created just below.
        showLoadingDialog(() -> mConfirmTask.cancel());
        if (mConfirmTask == null) {
            mConfirmTask = new NetworkTask();
        }
        mConfirmTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/diagnosisPayment/confirmDrugReceived")
                .addParameter("invoiceNumber", orderVo.invoiceNumber)
                .addParameter("identificationNumbers", "")
                .onSuccess((msg, data, extra) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort("确认收货成功");
                    //刷新数据
                    mOnRefreshListener.onRefresh();
                }).onFail((code, msg) -> {
            dismissLoadingDialog();
            ToastUtil.showLong(msg);
        }).post(this);
    }

    private void setClick() {
        // Each tab sets mType before refreshUI, because refreshRecyclerView reads mType to choose
        // its source list.
        RxUtil.setOnClickListener(mAllTv, v -> {
            mType = ALL;
            refreshUI(mAllTv);
        });
        RxUtil.setOnClickListener(mToTakeTv, v -> {
            mType = TO_TAKE;
            refreshUI(mToTakeTv);
        });
        RxUtil.setOnClickListener(mSendingTv, v -> {
            mType = SENDING;
            refreshUI(mSendingTv);
        });
    }

    /**
     * 刷新UI
     */
    private void refreshUI(TextView textView) {
        setDefault();
        setSelected(textView);
        //判断是否正在加载数据
        if (mIsLoading) {
            // While loading, only the tab styles change; the pending success handler calls
            // refreshRecyclerView and so renders with the newly chosen mType.
            return;
        }
        //判断数据加载是否失败
        if (misDataLoadFailed) {
            // After a failed load, switching tabs shows the error view again with retry, instead
            // of rendering stale lists.
            mLoadViewHelper.showError(v -> initData());
            return;
        }
        refreshRecyclerView();
    }

    private void setSelected(TextView tv) {
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Resets all three tabs to 12sp, secondary colour and normal weight before setSelected marks
     * one at 14sp, main colour and bold.
     */
    private void setDefault() {
        mAllTv.setTextSize(12);
        mToTakeTv.setTextSize(12);
        mSendingTv.setTextSize(12);

        mAllTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mToTakeTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mSendingTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));

        mAllTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mToTakeTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mSendingTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    protected void lazyLoad() {
        //视图加载完成并且未加载过数据时
        if (mIsViewPrepared && !mIsDataLoaded) {
            // Loads only after the view exists and no load has finished yet.
            initData();
        }
    }

    private void initData() {
        // Shows the full loading state first, then runs the same listener that swipe-to-refresh
        // uses.
        mLoadViewHelper.showLoading();
        //加载数据
        mOnRefreshListener.onRefresh();
    }

    /**
     * 在refreshRecyclerView之前调用，整理各类型的数据
     */
    private void setList() {
        //给每个列表项的最后一项增加一个合计项
        for (OrderVo orderVo : mAllList) {
            // Adds the order amount as a final cost row. For example, costs "10" and "5" with
            // amount "15" give three child rows, the last one labelled 合计金额 with 15. The list
            // objects come fresh from each parse, so the row is not added twice.
            if (orderVo.costList != null && orderVo.costList.size() > 0) {
                CostVo totalCostVo = new CostVo();
                totalCostVo.costName = "合计金额";
                totalCostVo.cost = orderVo.amount;
                orderVo.costList.add(totalCostVo);
            }
        }

        //给待取和配送中赋值
        mToTakeList.clear();
        mSendingList.clear();
        for (OrderVo orderVo : mAllList) {
            // A home-delivery order goes to the sending list only if its sending count is
            // positive; any other order goes to the to-take list only if its to-take count is
            // positive. No order lands in both lists.
            if (orderVo.isSendToHome()) {
                if (orderVo.getSendingNumber() > 0) {
                    mSendingList.add(orderVo);
                }
            } else {
                if (orderVo.getToTakeNumber() > 0) {
                    mToTakeList.add(orderVo);
                }
            }
        }
    }

    /**
     * 刷新RecyclerView
     */
    private void refreshRecyclerView() {
        mAdapterList.clear();
        switch (mType) {
            case 0:
                mAdapterList.addAll(mAllList);
                break;
            case 1:
                mAdapterList.addAll(mToTakeList);
                break;
            case 2:
                mAdapterList.addAll(mSendingList);
                break;
        }
        // With rows present, the list scrolls back to the top so a tab switch starts at the first
        // order. With none, the empty view offers the refresh listener as its retry.
        if (mAdapterList.size() > 0) {
            mRecyclerView.scrollToPosition(0);
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.restore();
        } else {
            mAdapter.notifyDataSetChanged();
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    //刷新数据
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Set first so that tab clicks during the request skip rendering.
            mIsLoading = true;
            // The task is created once and reused for every refresh.
            if (mQueryOrderTask == null) {
                mQueryOrderTask = new NetworkTask();
            }
            mQueryOrderTask
                    .setMediaTypes(NetworkTask.MediaTypes.FORM)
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
                        // A null or empty result clears all three caches, so a later tab switch
                        // renders an empty list rather than old orders.
                        if (list != null && list.size() > 0) {
                            mAllList.clear();
                            mAllList.addAll(list);
                            setList();
                            refreshRecyclerView();
                        } else {
                            mAllList.clear();
                            mToTakeList.clear();
                            mSendingList.clear();
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    }).onFail((code, msg) -> {
                // Marks the failure so tab clicks show the error view until a load succeeds.
                misDataLoadFailed = true;
                ToastUtil.showLong(msg);
                mLoadViewHelper.showError(v -> initData());
            }).onFinish(() -> {
                // Stops the spinner and marks the data as loaded so lazyLoad does not load again,
                // then clears the loading flag.
                mLoadViewHelper.stopRefreshing();
                mIsDataLoaded = true;
                mIsLoading = false;
            }).post(this);
        }
    };

    /**
     * Stores the new patient, then reloads if the fragment is visible with its view ready, or is
     * hidden but has loaded before. If it is hidden and has never loaded, only the field changes,
     * and the next lazy load uses the new patient.
     */
    public void refreshData(FamilyVo familyVo) {
        this.mFamilyVo = familyVo;
        if (mIsVisible && mIsViewPrepared || !mIsVisible && mIsDataLoaded) {
            initData();
        }
    }
}
