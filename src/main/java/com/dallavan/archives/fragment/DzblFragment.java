/*
 * Fetches one medical record for the emergency number passed in the arguments and shows it as a
 * vertical list of titled sections. onCreateView inflates a shared list layout, and
 * onActivityCreated builds the adapter over mList before any data arrives. initData runs from
 * onActivityCreated when the fragment is already visible, or later from lazyLoad once the view is
 * prepared, in both cases only while mIsDataLoaded is false. A successful response is split by
 * setData into six title and content rows, and mLoadViewHelper switches between the loading,
 * content, empty and error states.
 */
package com.dallavan.archives.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dallavan.archives.R;
import com.dallavan.archives.model.DzblVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

public class DzblFragment extends BaseLazyLoadFragment {
    /**
     * Sent as the emergencyNumber request parameter; it stays null when the fragment has no
     * arguments.
     */
    private String mEmergencyNumber;
    private CommonAdapter<DzblVo> mAdapter;
    /**
     * The adapter is built over this same instance, so rows are refreshed by clearing and
     * refilling it in place rather than by assigning a new list.
     */
    private List<DzblVo> mList = new ArrayList<>();

    /**
     * Created on the first load and reused by the retry callback.
     */
    private NetworkTask mNetworkTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmergencyNumber = getArguments().getString("emergencyNumber");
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
        initView();

        // Set only after initView, so lazyLoad cannot reach initData before mAdapter and
        // mLoadViewHelper exist.
        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        // Each row binds only the title and content of one DzblVo built by setData.
        mAdapter = new CommonAdapter<DzblVo>(mContext, R.layout.archives_item_dzbl, mList) {
            @Override
            protected void convert(ViewHolder holder, DzblVo dzblVo, int position) {
                holder.setText(R.id.title_tv, dzblVo.title);
                holder.setText(R.id.content_tv, dzblVo.content);
            }
        };
        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        // Wraps the RecyclerView so that loading, empty and error views can stand in for it;
        // initData needs this to be set first.
        mLoadViewHelper = new LoadViewHelper(recyclerView, R.color.main);
    }

    @Override
    protected void lazyLoad() {
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/doc/getMedicalRecord")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("emergencyNumber", mEmergencyNumber)
                .onSuccess((msg, data, extra) -> {
                    // A null parse result shows the empty state and keeps the old rows. Otherwise
                    // the rows are cleared before setData appends six new ones, so a reload never
                    // duplicates sections.
                    DzblVo dzblVo = JSON.parseObject(data, DzblVo.class);
                    if (dzblVo != null) {
                        mList.clear();
                        setData(dzblVo);
                        mAdapter.notifyDataSetChanged();
                        mLoadViewHelper.restore();
                    } else {
                        mLoadViewHelper.showEmpty();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // The error view's click reruns the whole request, including showing the
                    // loading state again.
                    mLoadViewHelper.showError(v -> initData());
                })
                .onFinish(() -> mIsDataLoaded = true)
                .post(this);
    }

    /**
     * Maps six fields of the response onto six new rows in a fixed order, each with a constant
     * title. A null field still adds its row, with null content.
     */
    private void setData(DzblVo dzblVo) {
        DzblVo tempDzblVo = new DzblVo();
        tempDzblVo.title = "主诉";
        tempDzblVo.content = dzblVo.mainComplaint;
        mList.add(tempDzblVo);

        tempDzblVo = new DzblVo();
        tempDzblVo.title = "现病史";
        tempDzblVo.content = dzblVo.medicalHistory;
        mList.add(tempDzblVo);

        tempDzblVo = new DzblVo();
        tempDzblVo.title = "既往史";
        tempDzblVo.content = dzblVo.pastHistory;
        mList.add(tempDzblVo);

        tempDzblVo = new DzblVo();
        tempDzblVo.title = "体格检查";
        tempDzblVo.content = dzblVo.physicalExamination;
        mList.add(tempDzblVo);

        tempDzblVo = new DzblVo();
        tempDzblVo.title = "辅助检查";
        tempDzblVo.content = dzblVo.supplementaryExamination;
        mList.add(tempDzblVo);

        tempDzblVo = new DzblVo();
        tempDzblVo.title = "处理意见";
        tempDzblVo.content = dzblVo.handlingOpinions;
        mList.add(tempDzblVo);
    }
}
