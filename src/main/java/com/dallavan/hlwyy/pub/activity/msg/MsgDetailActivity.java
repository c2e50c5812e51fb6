/*
 * Shows one kind of message, taken from the MsgVo in the intent, as a pull-to-refresh list loaded
 * from auth/msg/detailList by source and kind. Each successful load with items replaces the whole
 * list. An empty result shows the empty view. A failure shows a toast and an error view whose
 * click reloads. Every successful response also posts MsgHasReadEvent with the kind on EventBus.
 */
package com.dallavan.hlwyy.pub.activity.msg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.helper.NavigationHelper;
import com.dallavan.hlwyy.pub.model.msg.MsgDetailVo;
import com.dallavan.hlwyy.pub.model.msg.MsgVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 某一类消息的列表：source 1 系统通知，2 业务通知。打开后该类消息记为已读
 */
@Route(path = "/app/MsgDetailActivity")
public class MsgDetailActivity extends BaseActivity {
    /**
     * This extra is required: initView reads kindsText and every request reads kinds, so a missing
     * msgVo fails in onCreate.
     */
    private MsgVo mMsgVo;
    /**
     * Falls back to 1 (system notices) when the intent carries no source.
     */
    private int mSource;
    /**
     * A single NetworkTask is reused for every refresh and every retry.
     */
    private NetworkTask mNetworkTask = new NetworkTask();
    private CommonAdapter<MsgDetailVo> mAdapter;
    /**
     * The adapter is given this list. It is changed only in onSuccess, and each change is followed
     * by notifyDataSetChanged.
     */
    private List<MsgDetailVo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_msg_detail);
        mMsgVo = getIntent().getParcelableExtra("msgVo");
        mSource = getIntent().getIntExtra("source", 1);
        // initView has to run before showLoading because it is what creates mLoadViewHelper.
        initView();
        mLoadViewHelper.showLoading();
        // The first load calls the refresh listener directly, taking the same path as a pull-down
        // or a retry.
        mOnRefreshListener.onRefresh();
    }

    private void initView() {
        initToolbar(mMsgVo.kindsText);
        mAdapter = new CommonAdapter<MsgDetailVo>(mContext, R.layout.app_msg_item_detail, mList) {
            @Override
            protected void convert(ViewHolder holder, MsgDetailVo vo, int position) {
                holder.setText(R.id.title_tv, vo.msgTitle);
                holder.setText(R.id.time_tv, vo.createDate);
                holder.setText(R.id.content_tv, vo.content);
                // 带跳转参数的消息点击后打开对应页面
                holder.getConvertView().setOnClickListener(v -> {
                    // When an item has empty parameters, clicking it does nothing.
                    if (!TextUtils.isEmpty(vo.parameters)) {
                        NavigationHelper.jumpTo(MsgDetailActivity.this, vo.getParameters());
                    }
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    /**
     * This is a field initializer, so the listener exists before onCreate calls it. It reads
     * mSource and mMsgVo each time it runs.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                    .setUrl("auth/msg/detailList")
                    .addParameter("msgType", mSource)
                    .addParameter("kinds", mMsgVo.kinds)
                    .onSuccess((msg, data, extra) -> {
                        List<MsgDetailVo> list = JSON.parseArray(data, MsgDetailVo.class);
                        // A null parse result and an empty array both take the empty branch. mList
                        // is not cleared in that branch.
                        if (list != null && list.size() > 0) {
                            mLoadViewHelper.restore();
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mLoadViewHelper.showEmpty("暂无消息", R.drawable.base_bg_empty_msg);
                        }
                        // 已读，消息列表的红点变灰
                        EventBus.getDefault().post(new Event<>("MsgHasReadEvent", mMsgVo.kinds));
                    })
                    .onFail((code, msg) -> {
                        ToastUtil.showShort(msg);
                        // A click on the error view shows loading again and repeats the same
                        // request through the listener.
                        mLoadViewHelper.showError(v -> {
                            mLoadViewHelper.showLoading();
                            mOnRefreshListener.onRefresh();
                        });
                    })
                    .onFinish(() -> mLoadViewHelper.stopRefreshing())
                    .post(this);
        }
    };
}
