/*
 * Hosts one prescription tab page inside a frame layout under a toolbar, and passes the injected
 * isFromPay, emergencyNumber and familyVo to that page as its arguments.
 */
package com.dallavan.archives.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.archives.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;

@Route(path = "/archives/PrescriptionActivity")
public class PrescriptionActivity extends BaseActivity {
    @Autowired(name = "isFromPay")
    boolean mIsFromPay;
    @Autowired(name = "emergencyNumber")
    String mEmergencyNumber;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated activity restores no fragment; initView adds the tab page again.
        super.onCreate(null);
        setContentView(R.layout.archives_activity_prescription_tab);
        initView();
    }

    private void initView() {
        initToolbar("原始处方");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, getPrescriptionTabFragment())
                .commit();
    }

    /**
     * Packs the three injected values into a fresh Bundle and gives it to the page found by route.
     */
    private Fragment getPrescriptionTabFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromPay", mIsFromPay);
        bundle.putString("emergencyNumber", mEmergencyNumber);
        bundle.putParcelable("familyVo", mFamilyVo);

        // The page is found by route path and cast to Fragment, so the route must resolve for
        // setArguments to succeed.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/archives/PrescriptionTabFragment").navigation();
        fragment.setArguments(bundle);

        return fragment;
    }
}
