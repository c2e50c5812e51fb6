/*
 * Lets the user pick an ethnicity from a list fetched from the server, then hands the pick back
 * over EventBus. onCreate must run initView first, since it creates the network task and finds the
 * RecyclerView that initAdapter and initData then use. initData posts a request for the dictionary
 * with id "ethnic", parses the reply with fastjson and appends its child entries to the list the
 * adapter already holds. Tapping a row posts that child object itself on EventBus and closes the
 * screen.
 */
package com.dallavan.mhealthp.healthcard.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.model.HlwyyNaitonChildVo;
import com.dallavan.mhealthp.healthcard.model.HlwyyNaitonGroupVo;
import com.dallavan.mhealthp.healthcard.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HlwyyNationActivity extends HcardBaseActivity {

    private NetworkTask mNationTask;
    private RecyclerView recyclerView;
    private CommonAdapter<HlwyyNaitonChildVo> mAdapter;
    /**
     * Shared with the adapter, so rows are added by appending here and calling
     * notifyDataSetChanged rather than by replacing the list.
     */
    private List<HlwyyNaitonChildVo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_hlwyy_nation);

        initView();
        initAdapter();
        initData();
    }


    private void initAdapter() {
        mAdapter = new CommonAdapter<HlwyyNaitonChildVo>(mContext, R.layout.hcard_item_naiton, mList) {
            @Override
            protected void convert(ViewHolder i_holder, final HlwyyNaitonChildVo naitonChildVo, int i_position) {
                i_holder.setText(R.id.naiton_tv, naitonChildVo.TITLE);
                i_holder.getConvertView().setOnClickListener(v -> {
                    EventBus.getDefault().post(naitonChildVo);
                    HlwyyNationActivity.this.finish();
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // The dialog opened here is closed in the onFinish callback registered below.
        showLoadingDialogx();
        mNationTask.setUrl("api/util/getDictionaryListByDictionaryId")
                .addParameter("dictionaryId", "ethnic")
                .onSuccess((msg, data, extra) -> {
                    HlwyyNaitonGroupVo result = JSON.parseObject(data,HlwyyNaitonGroupVo.class);
                    // A null or empty child list leaves the screen empty and shows no message.
                    if (result.child != null && result.child.size() > 0){
                        mList.addAll(result.child);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(() -> closeLoadingDialogx())
                .post(this);
    }

    private void initView() {
        mNationTask = new NetworkTask();

        initToolbar("民族");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }
}
