/*
 * Base screen for three tabs over a ViewPager of three fragments, with an indicator that slides
 * under the tab labels. A subclass calls initTabView first to bind the views and show the left tab
 * as selected, then calls setTabClick and initFragment, both of which use the views found there. A
 * label click or a swipe moves the pager. The page-change listener then moves the indicator,
 * restyles the labels and hands the new position to selectThePage.
 */
package com.dallavan.order.activity;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.order.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个tab切换的页面
 */

public abstract class BaseThreeTabActivity extends BaseActivity {
    protected ViewPager mViewPager;
    private TextView mLeftTv;
    private TextView mCenterTv;
    private TextView mRightTv;
    private RoundTextView mIndicatorView;
    protected static final int LEFT = 0;
    protected static final int CENTER = 1;
    protected static final int RIGHT = 2;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Only the tab click handlers write this field; swiping changes the page without updating it.
     */
    private int mCurrentPosition;

    protected void setTabClick() {
        mLeftTv.setOnClickListener(v -> {
            mCurrentPosition = LEFT;
            // Passing false jumps straight to the page without a smooth scroll, and the
            // page-change listener still restyles the tabs and calls selectThePage.
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
        mCenterTv.setOnClickListener(v -> {
            mCurrentPosition = CENTER;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
        mRightTv.setOnClickListener(v -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
    }

    protected void initTabView() {
        mLeftTv = (TextView) findViewById(R.id.left_tv);
        mCenterTv = (TextView) findViewById(R.id.center_tv);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mIndicatorView = (RoundTextView) findViewById(R.id.indicator_view);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mLeftTv.setText(getLeftTabText());
        mCenterTv.setText(getCenterTabText());
        mRightTv.setText(getRightTabText());

        // The left label starts selected and bold to match page 0, which initFragment shows first.
        mLeftTv.setSelected(true);
        mLeftTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    protected abstract String getLeftTabText();

    protected abstract String getCenterTabText();

    protected abstract String getRightTabText();

    protected abstract Fragment getLeftFragment();

    protected abstract Fragment getCenterFragment();

    protected abstract Fragment getRightFragment();

    /**
     * The list order must be LEFT, CENTER, RIGHT, because getItem indexes it by pager position.
     * Clearing it first means a second call replaces the fragments rather than appending to them.
     */
    protected void initFragment(Fragment leftFragment, Fragment centerFragment, Fragment rightFragment) {
        mFragments.clear();
        mFragments.add(leftFragment);
        mFragments.add(centerFragment);
        mFragments.add(rightFragment);

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            // Fragments are kept alive instead of being destroyed when paged away
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }
        };
        // With three pages, a limit of 2 keeps both neighbours of any page, so all three fragments
        // stay attached.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }


    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The offset is the value ResUtil.getDp returns for dp_118 times the fractional page
            // position. For example, halfway from page 1 to page 2, position 1 plus offset 0.5
            // gives 1.5 times that value.
            mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_118) * (position + positionOffset));
        }

        @Override
        public void onPageSelected(int position) {
            // For each position from 0 to 2, exactly one label ends up selected and bold.
            mLeftTv.setSelected(position == LEFT);
            mCenterTv.setSelected(position == CENTER);
            mRightTv.setSelected(position == RIGHT);

            mLeftTv.setTypeface(Typeface.defaultFromStyle(position == LEFT ? Typeface.BOLD : Typeface.NORMAL));
            mCenterTv.setTypeface(Typeface.defaultFromStyle(position == CENTER ? Typeface.BOLD : Typeface.NORMAL));
            mRightTv.setTypeface(Typeface.defaultFromStyle(position == RIGHT ? Typeface.BOLD : Typeface.NORMAL));

            selectThePage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Runs on every page selection, after the labels are restyled, whether the change came from a
     * click or a swipe.
     */
    protected abstract void selectThePage(int position);
}
