/*
 * Pick list for one dictionary. onCreate binds a list to mList, shows a loading dialog and asks
 * DictionaryDelegate for the entries. The result comes back as an EventBus event, and onEventBus
 * fills the list from it. Tapping a row posts the chosen entry on EventBus and closes the page, so
 * the caller must be registered on EventBus to receive the choice.
 */
package com.dallavan.common.activity.common;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.delegate.dictionary.DictionaryDelegate;
import com.dallavan.common.event.EventAction;
import com.dallavan.common.model.dictionary.DictionaryChildVo;
import com.dallavan.common.model.dictionary.DictionaryGroupVo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典选择
 * extras："dictionaryId" 字典编号，"toolbarTitle" 标题。选中一项后发出Event("DictionarySelected", DictionaryChildVo)并关闭。
 */
@Route(path = "/common/DictionaryActivity")
public class DictionaryActivity extends BaseActivity {
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place rather
     * than replaced.
     */
    private List<DictionaryChildVo> mList = new ArrayList<>();
    private CommonAdapter<DictionaryChildVo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_dictionary);
        initToolbar(getIntent().getStringExtra("toolbarTitle"));
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<DictionaryChildVo>(this, R.layout.common_item_dictionary, mList) {
            @Override
            protected void convert(ViewHolder holder, DictionaryChildVo childVo, int position) {
                holder.setText(R.id.name_tv, childVo.TITLE);
            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes mList directly, which is valid because the adapter's rows are
                // exactly the entries of mList.
                EventBus.getDefault().post(new Event<>(EventAction.DICTIONARY_SELECTED, mList.get(position)));
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);
        showLoadingDialog();
        // Nothing is returned here. The reply arrives later in onEventBus as either
        // DICTIONARY_GET_SUCCEED or DICTIONARY_GET_FAILED.
        new DictionaryDelegate().getDictionaryById(getIntent().getStringExtra("dictionaryId"));
    }

    @Override
    public void onEventBus(Event event) {
        if (EventAction.DICTIONARY_GET_SUCCEED.equals(event.action)) {
            dismissLoadingDialog();
            // A null group or a null child list leaves the list empty instead of throwing.
            DictionaryGroupVo groupVo = (DictionaryGroupVo) event.data;
            mList.clear();
            if (groupVo != null && groupVo.child != null) {
                mList.addAll(groupVo.child);
            }
            mAdapter.notifyDataSetChanged();
        } else if (EventAction.DICTIONARY_GET_FAILED.equals(event.action)) {
            dismissLoadingDialog();
            // On failure, the event data is the message string shown to the user, and the current
            // rows stay unchanged.
            ToastUtil.showLong((String) event.data);
        }
    }
}
