/*
 * Lists the user's shipping addresses and links to adding or editing one. The list is loaded from
 * the server into mAddressList, the same list object the adapter reads, and the adapter is then
 * notified. When the screen was not opened from the "my" page, tapping an address posts it in a
 * ChangeAddressEvent and closes the screen, which hands the choice back to the caller. Add and
 * modify events from the edit screen trigger a reload.
 */
package com.dallavan.address.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.address.R;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收货地址管理，从"我的"进入时只管理，其他页面进入时点击地址即选中
 */
@Route(path = "/address/AddressManageActivity")
public class AddressManageActivity extends BaseActivity {
    /**
     * Passed to the adapter by reference, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<AddressVo> mAddressList = new ArrayList<>();
    private CommonAdapter<AddressVo> mAdapter;
    private NetworkTask mQueryTask;
    /**
     * True when opened from the "my" page; item taps then do nothing and the screen only manages
     * addresses.
     */
    private boolean mIsFromMy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity_manage);
        mIsFromMy = getIntent().getBooleanExtra("isFromMy", false);
        initToolbar(getString(R.string.address_manage));

        mAdapter = new CommonAdapter<AddressVo>(mContext, R.layout.address_item_address, mAddressList) {
            @Override
            protected void convert(ViewHolder holder, AddressVo item, int position) {
                holder.setText(R.id.name_tv, item.consigneeName);
                holder.setText(R.id.mobile_tv, item.consigneePhone);
                holder.setText(R.id.address_tv, item.getAddress());
                holder.setVisible(R.id.default_tv, item.isDefaultAddress());
                // Listeners are set on every bind, so they capture the item now shown in a
                // recycled row.
                RxUtil.setOnClickListener(holder.getView(R.id.edit_tv), v -> ARouter.getInstance()
                        .build("/address/AddressEditActivity")
                        .withParcelable("addressVo", item)
                        .navigation());
                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    if (!mIsFromMy) {
                        EventBus.getDefault().post(new Event<>("ChangeAddressEvent", item));
                        finish();
                    }
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        RxUtil.setOnClickListener(findViewById(R.id.add_address_tv), v -> ARouter.getInstance()
                .build("/address/AddressEditActivity")
                .navigation());

        queryAddressList();
    }

    private void queryAddressList() {
        // The cancel lambda runs only on cancel, after the task below exists.
        showLoadingDialog(() -> mQueryTask.cancel());
        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/shippingAddress/list")
                .onSuccess((msg, data, extra) -> {
                    List<AddressVo> list = JSON.parseArray(data, AddressVo.class);
                    // Cleared before adding, so a null response shows an empty list rather than
                    // stale rows.
                    mAddressList.clear();
                    if (list != null) {
                        mAddressList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Only add and modify events reload; every other action is ignored.
        switch (event.action) {
            case "AddAddressSuccessEvent":
            case "ModifyAddressSuccessEvent":
                queryAddressList();
                break;
            default:
                break;
        }
    }
}
