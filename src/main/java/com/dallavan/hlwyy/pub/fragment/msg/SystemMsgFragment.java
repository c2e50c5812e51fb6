package com.dallavan.hlwyy.pub.fragment.msg;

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

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.model.msg.MsgVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息Fragment
 */
public class SystemMsgFragment extends BaseLazyLoadFragment {
    private NetworkTask mNetworkTask;
    private CommonAdapter<MsgVo> mAdapter;
    /**
     * The adapter is built on this same list, so refreshes change it in place and never replace
     * it; the adapter then sees the new rows.
     */
    private List<MsgVo> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_swipe_refresh, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView runs before mIsViewPrepared is set, so lazyLoad can never reach initData before
        // mLoadViewHelper exists.
        super.onActivityCreated(savedInstanceState);
        initView();
        mIsViewPrepared = true;
        // The tab may have become visible before the view was ready; in that case lazyLoad skipped
        // the load, so it happens here instead.
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    private void initView() {
        mAdapter = new CommonAdapter<MsgVo>(mContext, R.layout.app_msg_item_list, mList) {
            @Override
            protected void convert(ViewHolder holder, MsgVo msgVo, int position) {
                holder.setText(R.id.title_tv, msgVo.kindsText);
                holder.setText(R.id.time_tv, DateUtil.getDateTime(DateUtil.getLongTimeByStr(msgVo.date)));
                holder.setText(R.id.content_tv, msgVo.content);
                RoundTextView indicatorView = holder.getView(R.id.indicator_view);
                // A red dot means count > 0. A MsgHasReadEvent sets count to 0, which turns the
                // dot grey.
                indicatorView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, msgVo.count > 0 ? R.color.red : R.color.text_hint));
                // Only the last row hides its divider. With 3 items, rows 0 and 1 show it.
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);
                holder.getConvertView().setOnClickListener(v -> ARouter.getInstance().build("/app/MsgDetailActivity")
                        .withParcelable("msgVo", msgVo)
                        .withInt("source", 1)
                        .navigation());
            }
        };
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(mSwipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(mSwipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(mSwipeRefreshLayout);
    }

    @Override
    protected void lazyLoad() {
        // Loads only while both flags allow it. Once mIsDataLoaded is set, showing the tab again
        // does not reload.
        if (mIsViewPrepared && !mIsDataLoaded) {
            initData();
        }
    }

    private void initData() {
        // Without a login no request is made, and only the empty view is shown.
        if (LocalData.isLogin()) {
            mLoadViewHelper.showLoading();
            mOnRefreshListener.onRefresh();
        } else {
            mLoadViewHelper.showEmpty("暂无新消息", R.drawable.base_bg_empty_msg);
        }
    }

    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            case "LoginSuccessEvent":
            case "AppointSuccessEvent":
            case "CancelAppointSuccessEvent":
                // These refresh with no loading overlay, the same as a pull-to-refresh.
                mOnRefreshListener.onRefresh();
                break;
            case "LogoutEvent":
                mLoadViewHelper.showEmpty("暂无新消息", R.drawable.base_bg_empty_msg);
                break;
            case "MsgHasReadEvent":
                // event.data must be the message kinds string. Only the first matching entry is
                // reset.
                String kinds = (String) event.data;
                for (MsgVo msgVo : mList) {
                    if (msgVo.kinds.equals(kinds)) {
                        msgVo.count = 0;
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                notifyUpdateMsgCount();
                break;
        }
    }

    /**
     * 更新消息数量角标
     */
    private void notifyUpdateMsgCount() {
        int count = 0;
        for (MsgVo msgVo : mList) count += msgVo.count;
        EventBus.getDefault().post(new Event<>("UpdateMsgCountEvent", count));
    }

    /**
     * The same listener serves pull-to-refresh, initData, the event refreshes and the empty-view
     * retry.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                    .setUrl("auth/msg/list")
                    .addParameter("msgType", 1) //消息类型 1: 系统通知 2 : 业务通知
                    .onSuccess((msg, data, nothing) -> {
                        List<MsgVo> list = JSON.parseArray(data, MsgVo.class);
                        // A null or empty result shows the empty view and leaves mList as it was.
                        if (list != null && list.size() > 0) {
                            mLoadViewHelper.restore();
                            // Clearing first makes the result replace the list instead of
                            // appending to it.
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            notifyUpdateMsgCount();
                        } else {
                            mLoadViewHelper.showEmpty(R.drawable.base_bg_empty_msg, mOnRefreshListener);
                        }
                    })
                    .onFail((code, msg) -> {
                        ToastUtil.showShort(msg);
                        // The retry goes through initData, so the login check runs again.
                        mLoadViewHelper.showError(v -> initData());
                    })
                    .onFinish(() -> {
                        mLoadViewHelper.stopRefreshing();
                        // After this, lazyLoad stops loading; later loads come only from pulls,
                        // events or the retry views.
                        mIsDataLoaded = true;
                    })
                    .post(this);
        }
    };
}
