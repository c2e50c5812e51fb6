/*
 * Builds a two-tab screen on top of BaseFragment: two text tabs, a sliding indicator and a
 * ViewPager holding two child fragments. initTabView must run first, because it looks up the views
 * from mMainView that setTabClick and initFragment then use. A tab click jumps the pager straight
 * to its page. The MyOnPageChangeListener attached in initFragment slides the indicator during
 * swipes and selects and bolds the tab of the page that becomes current.
 */
package com.dallavan.common.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带两个tab的基类
 */
public abstract class BaseTwoTabFragment extends BaseFragment {

    /**
     * Page indexes of the two tabs, which are also the ViewPager positions of their fragments.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private List<Fragment> mFragments = new ArrayList<>();
    private TextView mLeftTv;
    private TextView mRightTv;
    private RoundTextView mIndicatorView;
    private ViewPager mViewPager;
    /**
     * Last tab clicked; written only by the two click handlers.
     */
    private int mCurrentPosition;

    protected abstract String getLeftTabText();

    protected abstract String getRightTabText();

    protected abstract Fragment getLeftFragment();

    protected abstract Fragment getRightFragment();

    protected void initTabView() {
        mLeftTv = mMainView.findViewById(R.id.left_tv);
        mRightTv = mMainView.findViewById(R.id.right_tv);
        mIndicatorView = (RoundTextView) mMainView.findViewById(R.id.indicator_view);
        mViewPager = (ViewPager) mMainView.findViewById(R.id.viewpager);
        mLeftTv.setText(getLeftTabText());
        mRightTv.setText(getRightTabText());
        // The left tab starts selected and bold to match the pager, which initFragment opens on
        // page 0.
        mLeftTv.setSelected(true);
        mLeftTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // With just two pages, a limit of one keeps the hidden page alive instead of rebuilding it
        // on each switch.
        mViewPager.setOffscreenPageLimit(1);
    }

    protected void setTabClick() {
        mLeftTv.setOnClickListener(v -> {
            mCurrentPosition = LEFT;
            // false jumps without the smooth-scroll animation; onPageSelected still restyles the
            // tabs.
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });

        mRightTv.setOnClickListener(v -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
    }

    protected void initFragment(Fragment fragment0, Fragment fragment1) {
        // The list backs the adapter built below, so clearing first leaves exactly the two given
        // pages and getCount returns 2.
        mFragments.clear();
        mFragments.add(fragment0);
        mFragments.add(fragment1);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int offset) {
            // position is the page at the left edge and positionOffset runs from 0 to 1, so
            // halfway through a swipe from left to right gives position 0 and offset 0.5, placing
            // the indicator at half the R.dimen.dp_136 distance.
            if (position == LEFT) {
                mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_136) * positionOffset);
            }
            // Once the right page is current the indicator stays pinned at the full distance.
            if (position == RIGHT) {
                mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_136));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Styling follows the selected page, so swipes and clicks end in the same tab state.
            mLeftTv.setSelected(position == LEFT);
            mRightTv.setSelected(position == RIGHT);
            mLeftTv.setTypeface(Typeface.defaultFromStyle(position == LEFT ? Typeface.BOLD : Typeface.NORMAL));
            mRightTv.setTypeface(Typeface.defaultFromStyle(position == RIGHT ? Typeface.BOLD : Typeface.NORMAL));
        }
    }
}
