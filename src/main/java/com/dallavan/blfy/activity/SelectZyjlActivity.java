/*
 * Lists one patient's hospital stays and returns the tapped one to the caller. The patient name
 * arrives in extra "key1" and the parcelable BlfyInHospRecordVo list in "key2". Each row shows
 * that name with the record's department, admission date and discharge date. Tapping a row sets
 * result code 6, puts the record under ZYJL and finishes.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;

public class SelectZyjlActivity extends BlfyBaseActivity {

    /**
     * Extra key for the chosen record in the result intent; the caller reads it with this
     * constant.
     */
    public static final String ZYJL = "zyjl";

    private String mPatientName;//患者姓名
    private ArrayList<BlfyInHospRecordVo> mList; //住院记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_select_zyjl);
        mPatientName = getIntent().getStringExtra("key1");
        mList = getIntent().getParcelableArrayListExtra("key2");
        initView();
    }

    private void initView() {
        initToolbar("住院记录选择");
        // With no name or an empty list, no adapter is set and the screen shows only the toolbar.
        if (mPatientName == null || mList == null || mList.size() == 0) {
            return;
        }

        CommonAdapter<BlfyInHospRecordVo> adapter = new CommonAdapter<BlfyInHospRecordVo>(mContext, R.layout.blfy_item_in_hosp_record, mList) {
            @Override
            protected void convert(ViewHolder holder, BlfyInHospRecordVo model, int position) {
                holder.setText(R.id.name_tv, mPatientName);
                holder.setText(R.id.dept_tv, model.departmentName);
                holder.setText(R.id.in_hos_date_tv, model.inDate);
                holder.setText(R.id.out_hos_date_tv, model.outDate);

                // The click handler is set on every bind and captures that bind's model, so a
                // recycled row returns the record now shown in it.
                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    Intent intent = new Intent();
                    intent.putExtra(ZYJL, model);
                    // Code 6 is not RESULT_OK (-1), so the caller must check for 6 to pick up the
                    // record.
                    setResult(6, intent);
                    finish();
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }
}
