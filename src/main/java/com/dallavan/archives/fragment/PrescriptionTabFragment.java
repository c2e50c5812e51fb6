/*
 * Shows a scrollable tab strip with one PrescriptionFragment page per prescription of a visit. The
 * isFromPay argument picks one of two requests. getData01 serves the payment flow and runs as soon
 * as the activity is created. getData02 serves the record flow and waits for the lazy-load checks
 * in onActivityCreated and lazyLoad. Each successful request fills a data list and mFragmentList
 * in step, so the pager adapter reads pages from mFragmentList and tab titles from the matching
 * data list at the same index.
 */
package com.dallavan.archives.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.archives.R;
import com.dallavan.archives.model.PayPrescriptionVo;
import com.dallavan.archives.model.PrescriptionVo;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方tab界面
 */
@Route(path = "/archives/PrescriptionTabFragment")
public class PrescriptionTabFragment extends BaseLazyLoadFragment {

    /**
     * Pages in tab order. Index i must match index i of whichever data list the flag selects,
     * because getPageTitle reads titles from that list.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentPagerAdapter mPagerAdapter;
    private String mEmergencyNumber;
    /**
     * Also copied into every page's arguments, where it selects that page's data source.
     */
    private boolean mIsFromPay;//true费用支付，false电子病历
    private FamilyVo mFamilyVo;

    /**
     * One task per endpoint, each created on first use and reused on retry.
     */
    private NetworkTask mNetworkTask01, mNetworkTask02;
    private List<PayPrescriptionVo> mList01 = new ArrayList<>();//费用支付的数据
    private List<PrescriptionVo> mList02 = new ArrayList<>();//电子病历的数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsFromPay = getArguments().getBoolean("isFromPay");
            mEmergencyNumber = getArguments().getString("emergencyNumber");
            mFamilyVo = getArguments().getParcelable("familyVo");

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.archives_fragment_prescription_tab, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        mIsViewPrepared = true;
        // The payment flow loads at once, with no check of visibility or mIsDataLoaded. The record
        // flow uses the same gate that lazyLoad applies.
        if (mIsFromPay) {
            getData01();
        } else {
            if (mIsVisible && !mIsDataLoaded) {
                getData02();
            }
        }
    }

    private void initView() {
        TabLayout tabLayout = mMainView.findViewById(R.id.tab_layout);
        ViewPager viewPager = mMainView.findViewById(R.id.viewpager);
        // Ties the tab labels to the pager; the labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The child fragment manager makes the pages belong to this fragment rather than to its
        // activity.
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragmentList.get(i);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Index alignment is required here. For example, page 2 in the payment flow is
                // titled mList01.get(2).getTitle().
                return mIsFromPay ? mList01.get(position).getTitle() : mList02.get(position).title;
            }

            // Left empty, so a page that leaves the offscreen range is not detached by the
            // adapter.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        };
        viewPager.setAdapter(mPagerAdapter);

        // The loading, empty and error states cover load_layout rather than the whole view.
        mLoadViewHelper = new LoadViewHelper(mMainView.findViewById(R.id.load_layout), R.color.main);
    }

    @Override
    protected void lazyLoad() {
        // Only the record flow is loaded lazily; the payment flow has already started in
        // onActivityCreated.
        if (!mIsFromPay && mIsViewPrepared && !mIsDataLoaded) {
            getData02();
        }
    }

    private void getData01() {
        mLoadViewHelper.showLoading();
        if (mNetworkTask01 == null) {
            mNetworkTask01 = new NetworkTask();
        }
        mNetworkTask01.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/diagnosisPayment/getRecipeDetail")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("visitNo", mEmergencyNumber)
                .addParameter("recipeId", "")
                .onSuccess((msg, data, extra) -> {
                    // A null or empty result shows the empty state and leaves any existing pages
                    // and titles as they were.
                    List<PayPrescriptionVo> list = JSON.parseArray(data, PayPrescriptionVo.class);
                    if (list != null && list.size() > 0) {
                        // Earlier results are replaced. One PrescriptionFragment is built
                        // per item in the same order, which keeps titles and pages aligned.
                        mList01.clear();
                        mFragmentList.clear();
                        mList01.addAll(list);
                        for (PayPrescriptionVo payPrescriptionVo : list) {
                            Bundle bundle = new Bundle();
                            // Each page receives the flag, its own item and the shared FamilyVo,
                            // which PrescriptionFragment reads for its patient block.
                            bundle.putBoolean("isFromPay", mIsFromPay);
                            bundle.putParcelable("payPrescriptionVo", payPrescriptionVo);
                            bundle.putParcelable("familyVo", mFamilyVo);
                            Fragment fragment = new PrescriptionFragment();
                            fragment.setArguments(bundle);
                            mFragmentList.add(fragment);
                        }
                        // The notification comes after both lists are filled, so the count and the
                        // titles agree when the tabs rebuild.
                        mPagerAdapter.notifyDataSetChanged();
                        mLoadViewHelper.restore();
                    } else {
                        mLoadViewHelper.showEmpty();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    mLoadViewHelper.showError(v -> getData01());
                })
                .post(this);
    }

    private void getData02() {
        mLoadViewHelper.showLoading();
        if (mNetworkTask02 == null) {
            mNetworkTask02 = new NetworkTask();
        }
        mNetworkTask02.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/outpatient/doc/getDrugPrescriptions")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("emergencyNumber", mEmergencyNumber)
                .onSuccess((msg, data, extra) -> {
                    // Parsed items are appended to mList02, and one page per item is added to
                    // mFragmentList in the same order, which keeps the titles aligned with the
                    // pages.
                    List<PrescriptionVo> list = JSON.parseArray(data, PrescriptionVo.class);
                    if (list != null && list.size() > 0) {
                        mList02.addAll(list);
                        for (PrescriptionVo prescriptionVo : list) {
                            Bundle bundle = new Bundle();
                            // No FamilyVo is passed, because PrescriptionFragment reads it only
                            // when isFromPay is true.
                            bundle.putBoolean("isFromPay", mIsFromPay);
                            bundle.putParcelable("prescriptionVo", prescriptionVo);
                            Fragment fragment = new PrescriptionFragment();
                            fragment.setArguments(bundle);
                            mFragmentList.add(fragment);
                        }
                        mPagerAdapter.notifyDataSetChanged();
                        mLoadViewHelper.restore();
                    } else {
                        mLoadViewHelper.showEmpty();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    // The error view's click repeats this request, which shows the loading state
                    // again before posting.
                    mLoadViewHelper.showError(v -> getData02());
                })
                .onFinish(() -> mIsDataLoaded = true)
                .post(this);
    }

}
