/*
 * Shows one outpatient visit as three swipeable tabs. The visit comes from the healthRecordVo
 * Parcelable extra, and its outpatient number goes into one Bundle under emergencyNumber that
 * every tab fragment receives. A FragmentPagerAdapter serves the fragments array by position and
 * titles each tab from TITLES at the same index, and TabLayout mirrors the pager.
 */
package com.dallavan.healthrecord.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.fragment.OutPatientDisposalRecordFragment;
import com.dallavan.healthrecord.fragment.OutPatientMedicalRecordFragment;
import com.dallavan.healthrecord.fragment.OutPatientPrescriptionDetailFragment;
import com.dallavan.healthrecord.model.HealthRecordVo;

/**
 * 门诊就诊详情：病历、处方、处置（门诊、配药、云门诊）
 */
@Route(path = "/healthrecord/OutPatientDetailActivity")
public class OutPatientDetailActivity extends BaseActivity {
    /**
     * Index i titles fragments[i], so both arrays must keep the same order and length.
     */
    private static final String[] TITLES = {"病历", "处方", "处置"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_activity_detail);
        initToolbar("门诊详情");
        HealthRecordVo healthRecordVo = getIntent().getParcelableExtra("healthRecordVo");
        //就诊流水：门诊号
        Bundle bundle = new Bundle();
        bundle.putString("emergencyNumber", healthRecordVo.getOutpatientNumber());
        // All three fragments get the same Bundle object as their arguments.
        Fragment[] fragments = {new OutPatientMedicalRecordFragment(), new OutPatientPrescriptionDetailFragment(),
                new OutPatientDisposalRecordFragment()};
        for (Fragment fragment : fragments) {
            fragment.setArguments(bundle);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        // A limit of 3 with three pages keeps every tab created while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
