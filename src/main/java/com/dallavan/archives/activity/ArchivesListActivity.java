/*
 * Lists a family member's past outpatient records page by page, with pull-to-refresh and
 * load-more, and opens the detail screen for a tapped record. A refresh resets mPageNum to 1 and
 * re-enables load-more, onLoadMoreRequested advances the page, and both go through getData. On
 * success, getData clears the list only for page 1 and disables load-more once a page returns
 * fewer than PAGE_SIZE items. Changing the family member runs initData again, which shows the
 * loading view and triggers a refresh; while mFamilyVo is null, no request is made.
 */
package com.dallavan.archives.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.archives.R;
import com.dallavan.archives.model.ArchivesVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/archives/ArchivesListActivity")
public class ArchivesListActivity extends BaseChangeFamilyActivity implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Sent as pageSize and also used as the end test: a shorter page means no more data.
     */
    private static final int PAGE_SIZE = 10;

    private TextView mNameTv;

    private LoadMoreWrapper mAdapter;
    /**
     * Page numbers start at 1; a refresh resets the number and a load-more increments it before
     * the request.
     */
    private int mPageNum = 1;
    private NetworkTask mNetworkTask;

    private List<ArchivesVo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.archives_activity_list);

        initView();
        setClick();
        // Without a family member, the name stays blank and nothing is loaded until one is chosen.
        if (mFamilyVo != null) {
            mNameTv.setText(mFamilyVo.getName());
            initData();
        }
    }

    private void initView() {
        mNameTv = findViewById(R.id.name_tv);

        initAdapter();
    }

    private void initAdapter() {
        CommonAdapter<ArchivesVo> adapter = new CommonAdapter<ArchivesVo>(mContext, R.layout.archives_item_list, mList) {
            @Override
            protected void convert(ViewHolder holder, ArchivesVo archivesVo, int position) {
                holder.setText(R.id.dept_tv, archivesVo.departmentName);
                holder.setText(R.id.time_tv, archivesVo.diagnosisDate);
                holder.setText(R.id.doc_tv, archivesVo.doctorName);
                holder.setText(R.id.disease_tv, archivesVo.diagnosisName);

                // No source extra is passed, so the detail screen opens on its first tab.
                RxUtil.setOnClickListener(holder.getConvertView(), v ->
                        ARouter.getInstance().build("/archives/ArchivesDetailActivity")
                                .withParcelable("familyVo", mFamilyVo)
                                .withParcelable("archivesVo", archivesVo)
                                .navigation());
            }
        };
        mAdapter = new LoadMoreWrapper<>(adapter);
        mAdapter.setOnLoadMoreListener(this);
        // Load-more stays off until the first refresh enables it, so an empty list cannot trigger
        // it.
        mAdapter.disable();

        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(mAdapter);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);

        // Shows the loading, empty and error states over the refresh layout and stops its spinner.
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);

    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.back_iv), v -> finish());
        RxUtil.setOnClickListener(mNameTv, v -> jumpToChangeFamilyActivity());
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a family member the spinner is stopped and no request is made.
            if (mFamilyVo == null) {
                mLoadViewHelper.stopRefreshing();
                return;
            }
            mPageNum = 1;
            mAdapter.enable();
            getData();
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // The page number advances before the request and is not rolled back on failure; the error
        // view's retry restarts from page 1.
        mPageNum++;
        getData();
    }

    private void getData() {
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/doc/listHistoryRecord")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("patientCode", mFamilyVo.patientcode)
                .addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)
                .addParameter("historyRecordType", 2)
                .onSuccess((msg, data, extra) -> {
                    // Page 1 replaces the list, so a refresh or a family change drops earlier rows
                    // before the new ones are added.
                    if (mPageNum == 1) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    mLoadViewHelper.restore();
                    List<ArchivesVo> list = JSON.parseArray(data, ArchivesVo.class);
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        // Example: if page 3 returns 4 items, they are appended, the all-loaded
                        // toast shows and load-more is disabled.
                        if (list.size() < PAGE_SIZE) {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }
                    } else {
                        // An empty first page shows the empty view, whose retry refreshes; an
                        // empty later page just ends loading more.
                        if (mPageNum == 1) {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }

                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // Any failure, even on a later page, replaces the list with the error view;
                    // its retry reloads from page 1.
                    mLoadViewHelper.showError(v -> initData());
                })
                .onFinish(() -> mLoadViewHelper.stopRefreshing())
                .post(this);

    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo family) {
        // Shows the new member's name and reloads from page 1 through initData.
        mNameTv.setText(family.getName());
        initData();
    }
}
