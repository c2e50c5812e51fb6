/*
 * Lists patients from auth/ainfo/contact/list as expandable groups. onCreate reads title,
 * isNeedToSelectCard and isAppoint from the Intent, connects FamilyAdapter to mList, then loads.
 * Each load clears mList and refills it from the response. EventBus events drive the rest:
 * ChangeFamilyEvent stores the choice and closes the page, while certificate or add-family success
 * reloads the list.
 */
package com.dallavan.family.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.family.R;
import com.dallavan.family.adapter.FamilyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择就诊人
 */
@Route(path = "/family/ChangeFamilyActivity")
public class ChangeFamilyActivity extends BaseActivity {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    private List<RecyclerViewData<FamilyVo, HisCardVo>> mList = new ArrayList<>();
    private FamilyAdapter mAdapter;
    private NetworkTask mQueryTask;
    /**
     * Read once in onCreate; it sets both the adapter mode and the expand flag for every group
     * built in a load.
     */
    private boolean mIsNeedToSelectCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_change_family);
        String title = getIntent().getStringExtra("title");
        // An empty or absent title extra falls back to the default string.
        initToolbar(TextUtils.isEmpty(title) ? getString(R.string.family_change_family) : title);

        mIsNeedToSelectCard = getIntent().getBooleanExtra("isNeedToSelectCard", false);
        mAdapter = new FamilyAdapter(mContext, mList);
        mAdapter.setNeedToSelectCard(mIsNeedToSelectCard);
        mAdapter.setAppoint(getIntent().getBooleanExtra("isAppoint", false));
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        queryFamilyList();
    }

    private void queryFamilyList() {
        // The cancel action reads mQueryTask only when the dialog is cancelled, after the task has
        // been created below.
        showLoadingDialog(() -> mQueryTask.cancel());
        // One task object is reused by every reload, including reloads triggered by events.
        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/list")
                .onSuccess((msg, data, extra) -> {
                    // When the parsed list is null, mList stays empty after the clear, and the
                    // adapter shows no groups.
                    List<FamilyVo> list = JSON.parseArray(data, FamilyVo.class);
                    mList.clear();
                    if (list != null) {
                        // 需要选就诊卡时展开每个就诊人的就诊卡
                        for (FamilyVo familyVo : list) {
                            mList.add(new RecyclerViewData<>(familyVo, familyVo.getHisBusCardList(), mIsNeedToSelectCard));
                        }
                    }
                    // Refreshes the adapter after the whole list is rebuilt, including when it is
                    // empty.
                    mAdapter.notifyRecyclerViewData();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        switch (event.action) {
            case "ChangeFamilyEvent":
                // 选中的就诊人存入缓存，下次进入各页面时默认使用
                SPUtil.getInstance().putObject("SelectedFamilyVo", event.data);
                finish();
                break;
            case "CertificateSuccessEvent":
            case "AddFamilySuccessEvent":
                // Both success events reload the whole list, so a new or certified patient appears
                // without leaving the page.
                queryFamilyList();
                break;
            default:
                break;
        }
    }
}
