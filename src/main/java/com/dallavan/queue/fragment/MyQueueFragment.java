/*
 * Lists the signed-in patient's own queue entries on a base swipe-refresh fragment that supplies
 * the list, adapter, loading helper and network task. Each refresh posts the user's hospital code
 * and identity card type and number as JSON, then replaces the whole list with the parsed
 * response. There is no paging. refreshData lets the hosting activity reload with or without the
 * loading view.
 */
package com.dallavan.queue.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseSwipeRefreshFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.queue.R;
import com.dallavan.queue.model.QueueVo;

import java.util.List;

public class MyQueueFragment extends BaseSwipeRefreshFragment<QueueVo> {
    @Override
    protected void initView() {
        initAdapter();
    }

    @Override
    protected MultiItemTypeAdapter<QueueVo> getAdapter() {
        // The adapter is bound directly over mList, so the refresh callback only needs to refill
        // that list and notify.
        return new CommonAdapter<QueueVo>(mContext, R.layout.queue_item_my_queue, mList) {
            @Override
            protected void convert(ViewHolder holder, QueueVo vo, int position) {
                holder.setText(R.id.dept_hosp_area_tv, vo.getDeptAndHospArea2());
                holder.setText(R.id.wait_num_tv, vo.queueNo);
                holder.setText(R.id.my_num_tv, vo.patientNo);
                holder.setText(R.id.current_num_tv, vo.currentNo);
                holder.setText(R.id.name_tv, vo.name);
                holder.setText(R.id.wait_time_tv, vo.getWaitTime());
                holder.setText(R.id.dept_location_tv, vo.regDeptName);
            }
        };
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNetworkTask
                        .setUrl("auth/queues/listQueues")
                        .setMediaTypes(NetworkTask.MediaTypes.JSON)
                        .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                        .addParameter("patientIdentityCardType", LocalData.getLoginUser().cardtype)
                        .addParameter("patientIdentityCardNumber", LocalData.getLoginUser().idcard)
                        .onSuccess((msg, data, extra) -> {
                            List<QueueVo> list = JSON.parseArray(data, QueueVo.class);
                            // An empty array shows the empty message, with this same refresh as
                            // its retry action. A non-empty array replaces mList wholesale.
                            if (list == null || list.size() <= 0) {
                                mLoadViewHelper.showEmpty("当前没有您的排队叫号信息", mOnRefreshListener);
                            } else {
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                mLoadViewHelper.restore();
                            }
                        })
                        .onFail((code, msg) -> {
                            ToastUtil.showLong(msg);
                            // Retry goes through initData, so the loading view is shown again
                            // before the request is repeated.
                            mLoadViewHelper.showError(v -> {
                                initData();
                            });
                        })
                        .onFinish(() -> mLoadViewHelper.stopRefreshing())
                        .post(mActivity);
            }
        };
    }

    public void refreshData(boolean showLoadingView) {
        // Each call fetches without checking whether data has loaded. Only a manual refresh, which
        // passes true, shows the loading view first.
        if (showLoadingView) initData();
        else mOnRefreshListener.onRefresh();
    }
}
