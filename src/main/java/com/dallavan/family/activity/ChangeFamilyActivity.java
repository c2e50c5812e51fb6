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
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.family.R;
import com.dallavan.family.adapter.NewFamilyAdapter;
import com.dallavan.family.model.FamilyAdapterVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择就诊人
 */
@Route(path = "/family/ChangeFamilyActivity")
public class ChangeFamilyActivity extends BaseActivity {
    private List<FamilyAdapterVo> mList = new ArrayList<>();
    private NewFamilyAdapter mAdapter;
    private NetworkTask mQueryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_change_family);
        String title = getIntent().getStringExtra("title");
        initToolbar(TextUtils.isEmpty(title) ? getString(R.string.family_change_family) : title);

        mAdapter = new NewFamilyAdapter(mContext, mList);
        mAdapter.setNeedToSelectCard(getIntent().getBooleanExtra("isNeedToSelectCard", false));
        mAdapter.setAppoint(getIntent().getBooleanExtra("isAppoint", false));
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        queryFamilyList();
    }

    private void queryFamilyList() {
        showLoadingDialog(() -> mQueryTask.cancel());
        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/list")
                .onSuccess((msg, data, extra) -> {
                    List<FamilyVo> list = JSON.parseArray(data, FamilyVo.class);
                    mList.clear();
                    if (list != null) {
                        // 每个就诊人一行，其下每张就诊卡一行
                        for (int i = 0; i < list.size(); i++) {
                            FamilyVo familyVo = list.get(i);
                            familyVo.isLastOne = i == list.size() - 1;
                            FamilyAdapterVo parentVo = new FamilyAdapterVo();
                            parentVo.paerntVo = familyVo;
                            parentVo.isParent = true;
                            mList.add(parentVo);
                            List<HisCardVo> cardList = familyVo.getHisBusCardList();
                            if (cardList != null) {
                                for (int j = 0; j < cardList.size(); j++) {
                                    cardList.get(j).isLastOne = j == cardList.size() - 1;
                                    FamilyAdapterVo childVo = new FamilyAdapterVo();
                                    childVo.paerntVo = familyVo;
                                    childVo.childVo = cardList.get(j);
                                    mList.add(childVo);
                                }
                            }
                        }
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
        switch (event.action) {
            case "ChangeFamilyEvent":
                // 选中的就诊人存入缓存，下次进入各页面时默认使用
                SPUtil.getInstance().putObject("SelectedFamilyVo", event.data);
                finish();
                break;
            case "CertificateSuccessEvent":
            case "AddFamilySuccessEvent":
                queryFamilyList();
                break;
            default:
                break;
        }
    }
}
