/*
 * Shows appointment records in two tabs, pending visits on the left and all records on the right,
 * using the tab layout from BaseTwoTabActivity. The intent's isCloud flag is copied into one
 * arguments Bundle given to both fragments. Events for a new appointment, a payment, a
 * cancellation or an evaluation refresh both lists.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.appoint.R;
import com.dallavan.appoint.fragment.AllAppointFragment;
import com.dallavan.appoint.fragment.DjzFragment;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.activity.base.BaseTwoTabActivity;
import com.dallavan.common.helper.SystemConfigUtil;

/**
 * 预约记录：左【待就诊】右【全部】，参数isCloud区分院内预约和云门诊预约
 */
@Route(path = "/appoint/AppointRecordActivity")
public class AppointRecordActivity extends BaseTwoTabActivity {
    private DjzFragment mDjzFragment;
    private AllAppointFragment mAllAppointFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 预约支付类型：两个列表的缴费、取消按钮都读它
        SystemConfigUtil.getSystemConfigByKey(this, "OA_pay_type", "1");
        setContentView(R.layout.appoint_activity_record);
        initToolbar("预约记录");

        // One Bundle instance is shared by both fragments; isCloud is false when the extra is
        // missing.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCloud", getIntent().getBooleanExtra("isCloud", false));
        // Both fragments must exist before initFragment below, since getLeftFragment and
        // getRightFragment only return these fields.
        mDjzFragment = new DjzFragment();
        mDjzFragment.setArguments(bundle);
        mAllAppointFragment = new AllAppointFragment();
        mAllAppointFragment.setArguments(bundle);

        initTabView();
        setTabClick();
        initFragment(getLeftFragment(), getRightFragment());
    }

    @Override
    protected String getLeftTabText() {
        return "待就诊";
    }

    @Override
    protected String getRightTabText() {
        return "全部";
    }

    @Override
    protected Fragment getLeftFragment() {
        return mDjzFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        return mAllAppointFragment;
    }

    @Override
    public void onEventBus(Event event) {
        // 预约、缴费、取消、评价之后记录变了，两个列表都重新加载
        switch (event.action) {
            case "AppointSuccessEvent":
            case "PaySuccessEvent":
            case "CancelAppointSuccessEvent":
            case "EvaluateSuccessEvent":
                mDjzFragment.refreshData();
                mAllAppointFragment.refreshData();
                break;
        }
    }
}
