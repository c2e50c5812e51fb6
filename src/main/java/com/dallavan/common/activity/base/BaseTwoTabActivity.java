/*
 * Two-tab screen backed by a two-page ViewPager. initTabView finds the tab, indicator and pager
 * views and marks the left tab, setTabClick makes each tab jump to its page, and initFragment
 * installs the pages and a page listener. Both later methods use the views initTabView finds, so
 * it must run first. The listener keeps the selected and bold states in step with the page and
 * slides the indicator while swiping.
 */
package com.dallavan.common.activity.base;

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
 * 两个标签栏的Activity
 */
public abstract class BaseTwoTabActivity extends BaseActivity {

    protected ViewPager mViewPager;
    private TextView mLeftTv, mRightTv;
    private RoundTextView mIndicatorView;
    /**
     * Page indexes, matching the order the fragments are added in initFragment.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    /**
     * Only written by tab clicks; swiping does not update it.
     */
    private int mCurrentPosition;
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * 左边的标签
     */
    protected abstract String getLeftTabText();

    /**
     * 右边的标签
     */
    protected abstract String getRightTabText();

    /**
     * 左边的Fragment
     */
    protected abstract Fragment getLeftFragment();

    /**
     * 右边的Fragment
     */
    protected abstract Fragment getRightFragment();

    /**
     * 初始化标签视图
     */
    protected void initTabView() {
        mLeftTv = (TextView) findViewById(R.id.left_tv);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mIndicatorView = (RoundTextView) findViewById(R.id.indicator_view);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mLeftTv.setText(getLeftTabText());
        mRightTv.setText(getRightTabText());
        // The left tab is marked here because setting page 0 in initFragment may not trigger
        // onPageSelected for the page already shown.
        mLeftTv.setSelected(true);
        mLeftTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        mViewPager.setOffscreenPageLimit(1);
    }

    protected void setTabClick() {
        mLeftTv.setOnClickListener(v -> {
            mCurrentPosition = LEFT;

            // false jumps without the swipe animation; tab highlighting then follows from
            // onPageSelected.
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
        mRightTv.setOnClickListener(v -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);

        });
    }

    //滑动切换+缓存
    protected void initFragment(Fragment leftFragment, Fragment rightFragment) {
        // Cleared first so calling this again leaves exactly two pages.
        mFragments.clear();
        mFragments.add(leftFragment);
        mFragments.add(rightFragment);

        // The adapter hands out the stored instances, so each page is the fragment passed in.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            mLeftTv.setSelected(position == LEFT);
            mRightTv.setSelected(position == RIGHT);
            mLeftTv.setTypeface(Typeface.defaultFromStyle(position == LEFT ? Typeface.BOLD : Typeface.NORMAL));
            mRightTv.setTypeface(Typeface.defaultFromStyle(position == RIGHT ? Typeface.BOLD : Typeface.NORMAL));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == LEFT) {
                // While dragging from the left page the offset grows from 0 to 1, so halfway
                // through the swipe the indicator sits halfway along the dp_136 distance.
                mIndicatorView.setTranslationX(positionOffset * ResUtil.getDp(R.dimen.dp_136));
            }
            if (position == RIGHT) {
                // On the right page the indicator rests at the full dp_136 distance.
                mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_136));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
