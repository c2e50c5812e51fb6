/*
 * Builds a two-page screen where two tab labels and a sliding indicator view follow a ViewPager
 * holding two fragments. A subclass must call initTabView first, because setTabClick and
 * initFragment use the views it looks up. initFragment then fills the adapter and registers the
 * page listener. Tab clicks jump straight to a page, and the listener keeps the indicator offset
 * and the bold, selected label matched to the page shown, whether it was reached by click or by
 * swipe.
 */
package com.dallavan.pay.activity;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.pay.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTwoTabActivity extends BaseChangeFamilyActivity {

    /** 左边tab*/
    protected static final int LEFT = 0;
    /** 右边tab*/
    protected static final int RIGHT = 1;

    private TextView mLeftTv;
    private TextView mRightTv;
    private RoundTextView mIndicatorView;

    /** 每个页面对应的Fragment*/
    private List<Fragment> mFragments = new ArrayList<>();
    protected ViewPager mViewPager;
    /**
     * Written only by the tab click handlers; swiping to a page does not update it.
     */
    private int mCurrentPosition;
    protected abstract Fragment getLeftFragment();
    protected abstract Fragment getRightFragment();
    protected abstract String getLeftTabText();
    protected abstract String getRightTabText();

    protected void initTabView() {
        mLeftTv = findViewById(R.id.left_tv);
        mRightTv = findViewById(R.id.right_tv);
        mIndicatorView = findViewById(R.id.indicator_view);
        mViewPager = findViewById(R.id.viewpager);
        mLeftTv.setText(getLeftTabText());
        mRightTv.setText(getRightTabText());
        // The pager starts on the left page, so the left label is marked selected and bold before
        // any page event arrives.
        mLeftTv.setSelected(true);
        mLeftTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Keeps one page on each side of the current one alive, so with only two pages neither
        // fragment is torn down when switching.
        mViewPager.setOffscreenPageLimit(1);
    }

    protected void setTabClick() {
        mLeftTv.setOnClickListener(v -> {
            mCurrentPosition = LEFT;
            // Passing false switches pages without the scroll animation.
            mViewPager.setCurrentItem(mCurrentPosition, false);

        });

        mRightTv.setOnClickListener(v -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
    }

    protected void initFragment(Fragment leftFragment, Fragment rightFragment) {
        // Clearing first means a repeat call replaces the two pages instead of appending to them.
        mFragments.clear();
        mFragments.add(leftFragment);
        mFragments.add(rightFragment);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            if (position == LEFT) {
                // While scrolling away from the left page, the indicator moves by the dp_136
                // dimension times the scroll fraction, so at 0.5 it sits halfway and at 0 it sits
                // fully left.
                mIndicatorView.setTranslationX((ResUtil.getDp(R.dimen.dp_136) * arg1));
            }
            if (position == RIGHT) {
                // Once the right page leads, the indicator stays a full dp_136 to the right.
                mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_136));
            }
        }

        @Override
        public void onPageSelected(int position) {
            mLeftTv.setSelected(position == 0);
            mRightTv.setSelected(position == 1);
            mLeftTv.setTypeface(Typeface.defaultFromStyle(position == 0 ? Typeface.BOLD : Typeface.NORMAL));
            mRightTv.setTypeface(Typeface.defaultFromStyle(position == 1 ? Typeface.BOLD : Typeface.NORMAL));
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


}
