/*
 * A two-page report screen: inspection reports and check reports. Both fragments get one Bundle
 * holding the source extra, which is 0 when absent. A FragmentPagerAdapter serves them from a
 * fixed array, and the TabLayout takes its titles from TITLES.
 */
package com.dallavan.report.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.report.R;
import com.dallavan.report.fragemnt.CheckReportFragment;
import com.dallavan.report.fragemnt.InspectReportFragment;

/**
 * 报告查询：检验报告、检查报告。"source" 1 门诊，2 住院，原样交给两个列表
 */
@Route(path = "/report/ReportHomeActivity")
public class ReportHomeActivity extends BaseActivity {
    /**
     * The order must match the fragments array, because getPageTitle and getItem use the same
     * position.
     */
    private static final String[] TITLES = {"检验报告", "检查报告"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_home);
        initToolbar("报告查询");
        Bundle bundle = new Bundle();
        bundle.putInt("source", getIntent().getIntExtra("source", 0));
        Fragment[] fragments = {new InspectReportFragment(), new CheckReportFragment()};
        for (Fragment fragment : fragments) {
            // Both fragments hold the same Bundle instance, so a change one makes to its arguments
            // is seen by the other.
            fragment.setArguments(bundle);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment manager has no
                // fragment at that position, so after recreation it reuses the restored fragments
                // instead of these new ones.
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
