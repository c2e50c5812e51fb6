/*
 * Shows one inpatient visit as four swipeable tabs. The visit comes from the healthRecordVo
 * Parcelable extra, and its hospitalization number goes into one Bundle under emergencyNumber that
 * every tab fragment receives. A FragmentPagerAdapter serves the fragments array by position and
 * takes tab titles from TITLES at the same index; TabLayout then mirrors the pager.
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
import com.dallavan.healthrecord.fragment.InPatientCostFragment;
import com.dallavan.healthrecord.fragment.InPatientInhospitalRecordFragment;
import com.dallavan.healthrecord.fragment.InPatientOperationRecordFragment;
import com.dallavan.healthrecord.fragment.InPatientOuthospitalRecordFragment;
import com.dallavan.healthrecord.model.HealthRecordVo;

/**
 * 住院就诊详情：入院记录、手术记录、出院小结、住院费用
 */
@Route(path = "/healthrecord/InPatientDetailActivity")
public class InPatientDetailActivity extends BaseActivity {
    /**
     * Index i titles fragments[i], so both arrays must keep the same order and length; a missing
     * title throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] TITLES = {"入院记录", "手术记录", "出院小结", "住院费用"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_activity_detail);
        initToolbar("住院详情");
        HealthRecordVo healthRecordVo = getIntent().getParcelableExtra("healthRecordVo");
        //就诊流水：住院号
        Bundle bundle = new Bundle();
        // The key emergencyNumber is shared with the outpatient screen, so the fragments read one
        // key whatever kind of visit number it holds.
        bundle.putString("emergencyNumber", healthRecordVo.getHospitalizationNumber());
        // A single Bundle object is passed to all four fragments, so they share one arguments
        // instance.
        Fragment[] fragments = {new InPatientInhospitalRecordFragment(), new InPatientOperationRecordFragment(),
                new InPatientOuthospitalRecordFragment(), new InPatientCostFragment()};
        for (Fragment fragment : fragments) {
            fragment.setArguments(bundle);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        // A limit of 4 with four pages keeps every tab within range of any current page, so no
        // fragment is torn down while swiping.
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
