/*
 * Shows one cloud archive record for a family member: a header with patient and visit details, a
 * collapsing app bar, a tab pager of record pages, and a disease description fetched on demand.
 * onCreate fills the views and the pager from the injected familyVo and archivesVo, so both must
 * be non-null by then, and afterwards wires the clicks and the app bar listener. The offset
 * listener keeps mState so the header and the collapsed bar swap visibility only on transitions,
 * and onCreateOptionsMenu reads mState when it builds the menu's description view. Both
 * description buttons share mDiseaseDescribeVo, so the request repeats only until a call returns
 * data.
 */
package com.dallavan.archives.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.archives.R;
import com.dallavan.archives.fragment.DzblFragment;
import com.dallavan.archives.fragment.PrescriptionTabFragment;
import com.dallavan.archives.helper.DiseaseDescribePW;
import com.dallavan.archives.model.ArchivesVo;
import com.dallavan.archives.model.DiseaseDescribeVo;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/archives/ArchivesDetailActivity")
public class ArchivesDetailActivity extends BaseActivity {
    /**
     * Tab titles follow the order pages are added in initFragmentList. getPageTitle skips the
     * inspect report title when that page is absent.
     */
    private static final String[] TITLE = {"电子病例", "处方单", "检验报告", "检查报告"};
    /**
     * Set in initFragmentList before the adapter is attached, so getPageTitle always reads a
     * settled value.
     */
    private boolean mHasInspectPage;

    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "archivesVo")
    ArchivesVo mArchivesVo;
    /**
     * Index of the page the pager opens on; it stays 0, the electronic record tab, when the intent
     * has no source extra.
     */
    @Autowired(name = "source")
    int mSource;
    private TextView mTitleTv;
    private TextView mDescribeTv;//病情描述
    private RelativeLayout mBarLayout;
    private TextView mBarDescribeTv;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Cached description; while it is null, a tap on either description button starts a new
     * request.
     */
    private DiseaseDescribeVo mDiseaseDescribeVo;
    /**
     * Created on the first fetch and reused by later fetches.
     */
    private NetworkTask mQueryDescriptionTask;
    private AppBarLayout mAppBarLayout;
    /**
     * Built once from the first description obtained; later taps show the same popup again.
     */
    private DiseaseDescribePW mDiseaseDescribePW;
    private ActionBar mActionBar;
    /**
     * Last app bar state seen by the offset listener; it is null before the first callback.
     */
    private CollapsingToolbarLayoutState mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.archives_activity_detail);
        initView();
        // Runs after initView, because setAppBarListener needs mAppBarLayout and the toolbar that
        // initView sets up.
        setClick();
    }

    private void initView() {
        initToolbar("云档案详情");
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBarLayout = (RelativeLayout) findViewById(R.id.bar_layout);
        mBarDescribeTv = (TextView) findViewById(R.id.bar_describe_tv);

        TextView barNameTv = (TextView) findViewById(R.id.bar_name_tv);
        TextView barDiseaseTv = (TextView) findViewById(R.id.bar_disease_tv);
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        TextView sexTv = (TextView) findViewById(R.id.sex_tv);
        TextView ageTv = (TextView) findViewById(R.id.age_tv);
        TextView mzhTv = (TextView) findViewById(R.id.mzh_tv);
        TextView deptTv = (TextView) findViewById(R.id.dept_tv);
        TextView docTv = (TextView) findViewById(R.id.doc_tv);
        TextView diseaseTv = (TextView) findViewById(R.id.disease_tv);
        TextView dateTv = (TextView) findViewById(R.id.date_tv);

        // Both injected objects are dereferenced here without checks, so a null extra throws
        // during onCreate.
        nameTv.setText(mFamilyVo.getName());
        barNameTv.setText(mFamilyVo.getName());//collapsing bar
        barDiseaseTv.setText(mArchivesVo.diagnosisName);//collapsing bar
        sexTv.setText(mFamilyVo.getSex());
        ageTv.setText(mFamilyVo.getAge());
        mzhTv.setText(mArchivesVo.patientMedicalCardNumber);
        deptTv.setText(mArchivesVo.departmentName);
        docTv.setText(mArchivesVo.doctorName);
        diseaseTv.setText(mArchivesVo.diagnosisName);
        dateTv.setText(mArchivesVo.diagnosisDate);
        initPagerAdapter();
    }

    private void initPagerAdapter() {
        // The list must be filled before the adapter is set, since getCount and getPageTitle read
        // fragmentList and mHasInspectPage.
        initFragmentList();
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Example: with the inspect page absent and the check page present there are three
                // pages, and position 2 reads TITLE[3], the check report title.
                return TITLE[position >= 2 && !mHasInspectPage ? position + 1 : position];
            }

            // Empty on purpose: pages that leave the offscreen range are not detached, so they
            // keep their views.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }
        });
        // Opens the tab chosen by the caller.
        viewPager.setCurrentItem(mSource);
    }

    private void initFragmentList() {
        // The same Bundle becomes the arguments of every page; source is always 1 here, whatever
        // mSource holds.
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo", mFamilyVo);
        bundle.putInt("source", 1);
        bundle.putString("emergencyNumber", mArchivesVo.emergencyNumber);
        bundle.putBoolean("isCloud", true);
        addFragment(bundle, new DzblFragment());
        addFragment(bundle, new PrescriptionTabFragment());
        // The report pages are looked up by route path, and the null checks below leave out any
        // page whose route does not resolve.
        Fragment inspectFragment = (Fragment) ARouter.getInstance().build("/report/InspectReportFragment").navigation();
        Fragment checkFragment = (Fragment) ARouter.getInstance().build("/report/CheckReportFragment").navigation();
        // Pages go in the order electronic record, prescription, inspect, check, matching TITLE;
        // only a missing inspect page shifts the titles.
        mHasInspectPage = inspectFragment != null;
        if (inspectFragment != null) {
            addFragment(bundle, inspectFragment);
        }
        if (checkFragment != null) {
            addFragment(bundle, checkFragment);
        }
    }

    private void addFragment(Bundle bundle, Fragment fragment) {
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
    }


    private void setClick() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        // Describe button in the collapsed bar; the first tap fetches the description and later
        // taps reuse the cached one.
        RxUtil.setOnClickListener(mBarDescribeTv, v -> {
            if (mDiseaseDescribeVo == null) {
                getDiseaseDescribe();
            } else {
                showDiseaseDescribePW();
            }
        });
        // Reads the action bar that initToolbar installed; setExpandStatus and setCollapsedStatus
        // use it.
        mActionBar = getSupportActionBar();
        setAppBarListener();


    }

    private void getDiseaseDescribe() {
        // Cancelling the dialog cancels the task, which is assigned on the next lines before the
        // request is posted.
        showLoadingDialog(() -> mQueryDescriptionTask.cancel());
        if (mQueryDescriptionTask == null) {
            mQueryDescriptionTask = new NetworkTask();
        }
        mQueryDescriptionTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/doc/getConditionDescription")
                .addParameter("hisOrderNumber", mArchivesVo.hisOrderNumber)
                .onSuccess((msg, data, extra) -> {
                    // An unparseable or empty body leaves the cache null, so the next tap asks
                    // again.
                    mDiseaseDescribeVo = JSON.parseObject(data, DiseaseDescribeVo.class);
                    if (mDiseaseDescribeVo != null) {
                        showDiseaseDescribePW();
                    } else {
                        ToastUtil.showShort("未获取到病情描述信息");
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);

    }

    private void showDiseaseDescribePW() {
        if (mDiseaseDescribePW == null) {
            // The popup keeps the description it was built with; the cache is never fetched again
            // once set, so the two stay the same.
            mDiseaseDescribePW = new DiseaseDescribePW(this, mDiseaseDescribeVo);
        }
        mDiseaseDescribePW.showDiseaseDescribePw();
    }

    /**
     * Three positions of the app bar, as derived from the vertical offset.
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        MIDDLE
    }

    private void setAppBarListener() {
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            LogUtil.d("TAG", "verticalOffset=========" + verticalOffset);
            LogUtil.e("TAG", "appBarLayout的可滑动范围:" + appBarLayout.getTotalScrollRange());
            // verticalOffset is 0 when fully expanded and reaches minus the scroll range when
            // collapsed; for example, with range 300, -300 is COLLAPSED and -150 is MIDDLE.
            float offsetAlpha = (0 - verticalOffset) / ((float) appBarLayout.getTotalScrollRange());
            // This branch reapplies the expanded layout on every callback at offset 0, while the
            // other branches act only on a state change.
            if (verticalOffset == 0) {
                //完全展开
                setExpandStatus();
                mState = CollapsingToolbarLayoutState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                //完全折叠
                if (mState != CollapsingToolbarLayoutState.COLLAPSED) {
                    setCollapsedStatus();
                    mState = CollapsingToolbarLayoutState.COLLAPSED;
                }
            } else {
                // Leaving COLLAPSED for MIDDLE restores the header right away, but moving from
                // EXPANDED to MIDDLE changes nothing until the bar fully collapses.
                if (mState != CollapsingToolbarLayoutState.MIDDLE) {
                    if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
                        setExpandStatus();
                    }
                    mState = CollapsingToolbarLayoutState.MIDDLE;
                }
            }


        });
    }

    private void setExpandStatus() {
        mTitleTv.setVisibility(View.VISIBLE);
        // mDescribeTv stays null until the options menu has been created.
        if (mDescribeTv != null) {
            mDescribeTv.setVisibility(View.VISIBLE);
        }
        mBarLayout.setVisibility(View.GONE);
        // The up arrow shows only while the header is visible; in the collapsed state the bar
        // layout takes its place.
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setCollapsedStatus() {
        mTitleTv.setVisibility(View.GONE);
        if (mDescribeTv != null) {
            mDescribeTv.setVisibility(View.GONE);
        }
        mBarLayout.setVisibility(View.VISIBLE);
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem menuItem = menu.findItem(R.id.item_common);
        // Uses the menu item's action view as the describe button; the menu resource must give
        // item_common a TextView action view.
        mDescribeTv = (TextView) menuItem.getActionView();
        mDescribeTv.setText("病情描述");
        // If the menu is built while the bar is collapsed, the button is hidden here to match
        // setCollapsedStatus.
        if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
            mDescribeTv.setVisibility(View.GONE);
        }
        RxUtil.setOnClickListener(mDescribeTv, v -> {
            if (mDiseaseDescribeVo == null) {
                getDiseaseDescribe();
            } else {
                showDiseaseDescribePW();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

}
