/*
 * Shows a list of dictionary choices passed in through the Intent, marks the preselected one, and
 * reports the user's pick over EventBus. onCreate reads the extras and sets the selection flags,
 * then calls findView before building the adapter, because findView is what assigns listView.
 * Tapping a row posts a DicEvent with the caller's action string and the tapped item, then closes
 * the screen.
 */
package com.dallavan.mhealthp.healthcard.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.model.ChoiceItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DicActivity extends HcardBaseActivity {
    ListView listView;
    DicAdapter adapter;
    ArrayList<ChoiceItem> dataList;
    ChoiceItem choiceResult;

    String action;
    String title;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The action extra is sent back as the event type, so the subscriber can tell which
            // field this pick belongs to.
            EventBus.getDefault().post(new DicEvent(action, adapter.getItem(position)));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_dic);
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        title = intent.getExtras().getString("title");
        dataList = (ArrayList<ChoiceItem>) intent.getSerializableExtra("data");
        choiceResult = (ChoiceItem) intent.getSerializableExtra("result");

        //初始化
        for (ChoiceItem item : dataList) {
            // Flags are cleared first because the items come from the caller and may still carry
            // an earlier selection.
            item.isChoice = false;
        }
        if (choiceResult != null) {
            // indexOf calls choiceResult.equals, which compares index only, so the first item with
            // the same index is marked; a result with no match leaves every item unmarked.
            int idx = dataList.indexOf(choiceResult);
            if (idx != -1) {
                ChoiceItem dmImpl = dataList.get(idx);
                dmImpl.isChoice = true;
            }
        }

        findView();
        adapter = new DicAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    private long lastTime = 0;

    public void findView() {
        initToolbar(title);
        mToolbar.setNavigationOnClickListener(v -> {
            long nowTime = System.currentTimeMillis();
            // Ignores a back tap within 500 ms of the last accepted one; lastTime starts at 0, so
            // the first tap always passes.
            if (nowTime - lastTime > 500) {
                lastTime = nowTime;
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
    }
}
