/*
 * Lists the departments passed in by IntelligentActivity when the lookup returned several matches,
 * one row per department name. Tapping a row copies that entry's department and hospital fields
 * into DeptVo and HospAreaVo and opens the doctor list with them, the same way the single-match
 * path does. The screen finishes when an appointment-success event arrives.
 */
package com.dallavan.intelligent.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.intelligent.R;
import com.dallavan.intelligent.model.IntelligentDeptVo;

import java.util.List;

@Route(path = "/intelligent/IntelligentSelectDeptActivity")
public class IntelligentSelectDeptActivity extends BaseActivity {

    private List<IntelligentDeptVo> mDeptList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_activity_select_dept);

        // Read from the deptList extra, and the adapter below is handed this list as is.
        mDeptList = getIntent().getParcelableArrayListExtra("deptList");

        initView();
    }

    private void initView() {
        initToolbar("选择科室");

        CommonAdapter<IntelligentDeptVo> adapter = new CommonAdapter<IntelligentDeptVo>(mContext, R.layout.intelligent_item_select_dept, mDeptList) {
            @Override
            protected void convert(ViewHolder holder, IntelligentDeptVo vo, int position) {
                holder.setText(R.id.dept_tv, vo.departmentName);
                // The click listener is set again each time a row is bound, so it always acts on
                // the entry currently shown in that row.
                holder.getConvertView().setOnClickListener(v -> {
                    DeptVo deptVo = new DeptVo();
                    deptVo.departmentCode = vo.departmentCode;
                    deptVo.departmentName = vo.departmentName;

                    HospAreaVo hospAreaVo = new HospAreaVo();
                    hospAreaVo.code = vo.hospitalCode;
                    hospAreaVo.title = vo.hospitalName;


                    // Uses the same route and keys as the single-match navigation in
                    // IntelligentActivity.
                    ARouter.getInstance()
                            .build("/appoint/DocListActivity")
                            .withParcelable("deptVo", deptVo)
                            .withParcelable("hospAreaVo", hospAreaVo)
                            .navigation();
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onEventBus(Event event) {
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }

}
