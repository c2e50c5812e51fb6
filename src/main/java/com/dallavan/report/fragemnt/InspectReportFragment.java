/*
 * Shows a paged list of inspection reports for one outpatient or inpatient record, optionally
 * showing each report's organization, and opens the inspection detail screen on tap. onCreate
 * reads the record number, source and cloud flag from the arguments. onActivityCreated builds the
 * list with a load-more wrapper, and the first page loads there or later through lazyLoad, once
 * the view is prepared and the fragment is visible. A single getData request path serves the first
 * load, load-more and the error retry, steered by mPageNum and guarded by mIsLoading. Each page is
 * appended to mList, the list the adapter renders.
 */
package com.dallavan.report.fragemnt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.report.R;
import com.dallavan.report.model.InspectVo;
import com.dallavan.report.model.ReportGroupVo;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/report/InspectReportFragment")
public class InspectReportFragment extends BaseLazyLoadFragment implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Requested page length; a shorter reply marks the end of the data.
     */
    private final static int PAGE_SIZE = 10;
    private LoadMoreWrapper mAdapter;
    private int mSource;
    private String mEmergencyNumber;
    /**
     * 1-based page number; initData sets it back to 1 and each load-more adds one.
     */
    private int mPageNum = 1;
    /**
     * Guards against overlapping requests from initData and load-more; cleared when the request
     * ends either way.
     */
    private boolean mIsLoading;
    /**
     * Same list instance the adapter displays, so changes only need a notify call.
     */
    private List<InspectVo> mList = new ArrayList<>();
    private boolean mIsCloud;//是否是云端的

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmergencyNumber = getArguments().getString("emergencyNumber");
            // Missing source becomes 0, which getData turns into an empty parameter.
            mSource = getArguments().getInt("source");
            // Defaults to false when absent, which keeps the organization text hidden.
            mIsCloud = getArguments().getBoolean("isCloud");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_list, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and load view helper are created here and must exist before initData touches
        // them.
        initView();
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        CommonAdapter<InspectVo> adapter = new CommonAdapter<InspectVo>(mContext, R.layout.report_item_archives, mList) {
            @Override
            protected void convert(ViewHolder holder, final InspectVo inspectVo, int position) {
                holder.setText(R.id.name_tv, inspectVo.inspectName);
                holder.setText(R.id.time_tv, inspectVo.reportTime);
                holder.setText(R.id.item_type_tv, "检验单号");
                holder.setText(R.id.number_tv, inspectVo.inspectId);
                // The organization text is always bound, but line visibility below depends only on
                // mIsCloud.
                holder.setText(R.id.hosp_tv, inspectVo.organizationName);
                holder.setVisible(R.id.hosp_tv, mIsCloud);
                // No divider after the final row; for 5 items only position 4 hides it.
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);
                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    ARouter.getInstance().build("/report/InspectDetailActivity").withString("inspectId", inspectVo.inspectId).navigation();
                });
            }
        };

        mAdapter = new LoadMoreWrapper(adapter);
        mAdapter.setOnLoadMoreListener(this);
        // Paging is kept off until the first load enables it, so no page 2 request can come before
        // page 1.
        mAdapter.disable();

        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        mLoadViewHelper = new LoadViewHelper(recyclerView, R.color.main);
    }

    @Override
    protected void lazyLoad() {
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        // Calls arriving during a running request are ignored.
        if (mIsLoading) {
            return;
        }
        mLoadViewHelper.showLoading();
        mPageNum = 1;
        mAdapter.enable();
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        if (mIsVisible && !mIsLoading) {
            // Incremented before getData so onSuccess appends rather than replaces.
            mPageNum++;
            getData();
        }
    }

    private void getData() {
        mIsLoading = true;
        HttpEnginer.newInstance()
                .addUrl("auth/inspectionreport/getInspectionReport")
                .addParam("organizationId", LocalData.getLoginUser().getHospitalCode())
                .addParam("source", mSource != 0 ? mSource : "")
                .addParam("outpatientOrHospitalizationId", mEmergencyNumber)
                .addParam("pageNo", mPageNum)
                .addParam("pageSize", PAGE_SIZE)
                .postAsync(new HttpResultConverter<ReportGroupVo<InspectVo>>() {
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally(() -> {
                    // Runs on error as well, so lazyLoad will not fetch again; only the error
                    // view's retry does.
                    mIsDataLoaded = true;
                    mIsLoading = false;
                })
                .subscribe(new BaseObserver<ReportGroupVo<InspectVo>>() {
                    @Override
                    protected void onSuccess(ReportGroupVo<InspectVo> groupVo) {
                        if (groupVo != null) {
                            // A first-page reply discards earlier rows, as after a retry.
                            if (mPageNum == 1) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mLoadViewHelper.restore();
                            if (groupVo.list != null && groupVo.list.size() > 0) {
                                mList.addAll(groupVo.list);
                                mAdapter.notifyDataSetChanged();
                                // A full page of 10 keeps paging on; 6 items, for example, ends it
                                // with a toast and disables load-more.
                                if (groupVo.list.size() < PAGE_SIZE) {
                                    ToastUtil.showShort("已加载全部");
                                    mAdapter.disable();
                                }
                            } else if (mPageNum == 1) {
                                mLoadViewHelper.showEmpty();
                            } else {
                                ToastUtil.showShort("已加载全部");
                                mAdapter.disable();
                            }
                        } else {
                            mLoadViewHelper.showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());
                        // Retrying restarts from page 1 through initData.
                        mLoadViewHelper.showError(v -> initData());
                    }
                });
    }
}
