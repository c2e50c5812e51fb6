/*
 * Shows one family member's visit records in five tabs and rebuilds them when the member changes.
 * onCreate finds the views and wires the member chooser, then calls refreshUI only if the
 * inherited mFamilyVo is already set, because refreshUI reads its realname. The first refreshUI
 * builds the five fragments, gives each the member through one Bundle and binds them to the tab
 * bar. After that, isFragmentCreated makes every later call, such as from onChangeFamilySuccess,
 * pass the new member to the existing fragments and refetch instead.
 */
package com.dallavan.healthrecord.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.fragment.HealthRecordAllItemFragment;
import com.dallavan.healthrecord.fragment.HealthRecordCloudFragment;
import com.dallavan.healthrecord.fragment.HealthRecordInPatientFragment;
import com.dallavan.healthrecord.fragment.HealthRecordMedicalFragment;
import com.dallavan.healthrecord.fragment.HealthRecordOutpatientFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * @description :就诊记录首页
 */
@Route(path = "/healthrecord/HealthRecordHomeActivity")
public class HealthRecordHomeActivity extends BaseChangeFamilyActivity {

    private SlidingTabLayout mTitleTablayout;
    private ViewPager mFragmentViewPager;
    /**
     * Holds the pages in tab order; the capacity matches the five titles.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>(5);
    /**
     * Title i labels page i of mFragmentList, so this order must follow the add order in
     * initFragmentsList: all, outpatient, dispensing, inpatient, cloud.
     */
    private String[] mTitles = {"全部", "门诊", "配药", "住院", "云门诊"};

    private HealthRecordAllItemFragment mAllItemFragment;
    private HealthRecordInPatientFragment mInpatientItemFragment;
    private HealthRecordMedicalFragment mMedicalItemFragment;
    private HealthRecordOutpatientFragment mOutpatientItemFragment;
    private HealthRecordCloudFragment mCloudItemFragment;


    private TextView mPatientNameTv;
  /**
   * Stays false until the first refreshUI; while it is false the five fragment fields are null, so
   * only the creating branch may run.
   */
  private   boolean isFragmentCreated;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_actvity_home);
        initView();
        setClick();
        if (mFamilyVo!=null){
            refreshUI();
        }
    }

    private void setClick() {
        // The member picked here comes back through onChangeFamilySuccess.
        findViewById(R.id.choose_famliy_ll).setOnClickListener(v->{
            jumpToChangeFamilyActivity();
        });
    }

    private void initView() {
        initToolbar("就诊记录");
        mTitleTablayout = (SlidingTabLayout) findViewById(R.id.title_tablayout);
        mFragmentViewPager = (ViewPager) findViewById(R.id.fragment_viewpager);
        mPatientNameTv = (TextView) findViewById(R.id.patient_name_tv);
    }

    /**
     * All five fragments share this one Bundle, and each reads "familyVo" from it in
     * onViewCreated. The adds put the dispensing page before the inpatient page, which matches
     * mTitles even though the fields are declared in another order.
     */
    private void initFragmentsList(Bundle bundle) {
        mAllItemFragment = new HealthRecordAllItemFragment();
        mOutpatientItemFragment =new HealthRecordOutpatientFragment();
        mInpatientItemFragment = new HealthRecordInPatientFragment();
        mMedicalItemFragment = new HealthRecordMedicalFragment();
        mCloudItemFragment=new HealthRecordCloudFragment();
        mAllItemFragment.setArguments(bundle);
        mCloudItemFragment.setArguments(bundle);
        mMedicalItemFragment.setArguments(bundle);
        mInpatientItemFragment.setArguments(bundle);
        mOutpatientItemFragment.setArguments(bundle);
        mFragmentList.add(mAllItemFragment);
        mFragmentList.add(mOutpatientItemFragment);
        mFragmentList.add(mMedicalItemFragment);
        mFragmentList.add(mInpatientItemFragment);
        mFragmentList.add(mCloudItemFragment);
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        // refreshUI reads the field mFamilyVo, not the familyVo argument.
        refreshUI();
    }

    private void refreshUI() {
        mTitleTablayout.setVisibility(View.VISIBLE);
        mPatientNameTv.setText(mFamilyVo.realname);

        //判断是否已经创建fragment
        if (!isFragmentCreated){
            isFragmentCreated=true;
            Bundle bundle=new Bundle();
            bundle.putParcelable("familyVo",mFamilyVo);
            initFragmentsList(bundle);
            // Pairs titles and pages by index, so both must hold five entries.
            mTitleTablayout.setViewPager(mFragmentViewPager,mTitles
                    ,this,mFragmentList);
        }else {
            // Storing the member first means a later loadData in any fragment fetches for the new
            // member. The fetchData calls then reload all five tabs at once, whether they are
            // visible or not.
            mAllItemFragment.setFamilyVo(mFamilyVo);
            mCloudItemFragment.setFamilyVo(mFamilyVo);
            mMedicalItemFragment.setFamilyVo(mFamilyVo);
            mInpatientItemFragment.setFamilyVo(mFamilyVo);
            mOutpatientItemFragment.setFamilyVo(mFamilyVo);
            mAllItemFragment.fetchData(mFamilyVo);
            mCloudItemFragment.fetchData(mFamilyVo);
            mMedicalItemFragment.fetchData(mFamilyVo);
            mInpatientItemFragment.fetchData(mFamilyVo);
            mOutpatientItemFragment.fetchData(mFamilyVo);
        }

    }

}
