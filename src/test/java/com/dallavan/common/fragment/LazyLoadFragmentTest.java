/*
 * Checks under Robolectric that fragments used as ViewPager pages load their data once, and only
 * after the page is shown and its view is ready. PagerActivity builds the pager from the fragments
 * it is given and idles the main looper after each change, so fragment lifecycle and visibility
 * callbacks have run before any assertion. LazyPage sets the inherited flags itself and guards
 * loading with them. VPPage leaves the timing of loadData to its base class. Both count their
 * loads, so a repeated load shows up as a count above 1.
 */
package com.dallavan.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ContextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pages of a ViewPager load their data once, when first shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LazyLoadFragmentTest {

    /**
     * Hosting activity. setPages must run before show, because show uses the pager that setPages
     * creates.
     */
    public static class PagerActivity extends BaseLoadingActivity {
        ViewPager viewPager;

        void setPages(Fragment... pages) {
            // The pager needs a view id because FragmentPagerAdapter refuses a container without
            // one and names its page fragments after that id.
            viewPager = new ViewPager(this);
            viewPager.setId(View.generateViewId());
            setContentView(viewPager);
            // The adapter hands back the very instances passed in, so the test holds references to
            // the fragments the pager shows and can read their counters.
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return pages[position];
                }

                @Override
                public int getCount() {
                    return pages.length;
                }
            });
            // Idling runs the pending fragment transaction, so the current page and its neighbour
            // (within the default off-screen limit of one) exist once this returns.
            shadowOf(Looper.getMainLooper()).idle();
        }

        void show(int position) {
            // Changing the current item changes each page's user-visible hint; idling afterwards
            // lets work posted by that change finish before the test reads the flags.
            viewPager.setCurrentItem(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Written like the app's pages: prepared in onActivityCreated, loaded flag set when done. */
    public static class LazyPage extends BaseLazyLoadFragment {
        /**
         * Times load has run. Both tests expect it to stay at 1 however often the page is shown
         * again.
         */
        int loads;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Kept in the inherited view field as well as returned.
            mMainView = new FrameLayout(getContext());
            return mMainView;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The ready flag is set before the check. A page that became visible before its view
            // existed found this flag false in lazyLoad and did nothing, so it has to load here
            // instead.
            mIsViewPrepared = true;
            if (mIsVisible && !mIsDataLoaded) {
                load();
            }
        }

        @Override
        protected void lazyLoad() {
            // Guarded by both flags. Before onActivityCreated it does nothing, and once
            // mIsDataLoaded is set it does nothing, which keeps loads at 1 on later returns to the
            // page.
            if (mIsViewPrepared && !mIsDataLoaded) {
                load();
            }
        }

        /**
         * Setting mIsDataLoaded here is what stops both paths from loading a second time.
         */
        private void load() {
            loads++;
            mIsDataLoaded = true;
        }
    }

    /**
     * The base class alone decides when loadData runs. The argument field reveals whether that
     * happens before or after onViewCreated has finished.
     */
    public static class VPPage extends BaseIncludedByVPLazyLoadFragment {
        int loads;
        String argument;
        boolean argumentReadBeforeLoad;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new FrameLayout(getContext());
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            // The field is set after super returns. If the base class loaded inside its own
            // onViewCreated, argument would still be null and argumentReadBeforeLoad would turn
            // false.
            super.onViewCreated(view, savedInstanceState);
            argument = "read";
        }

        @Override
        protected void loadData() {
            loads++;
            // True in both tests means loading waited until view setup was complete.
            argumentReadBeforeLoad = argument != null;
        }
    }

    private PagerActivity mActivity;

    @Before
    public void setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so page transactions can be
        // committed straight away.
        mActivity = Robolectric.buildActivity(PagerActivity.class).setup().get();
    }

    @Test
    public void lazyPageLoadsWhenFirstShownOnly() {
        LazyPage first = new LazyPage();
        LazyPage second = new LazyPage();
        mActivity.setPages(first, second);
        // The first page is current as soon as the adapter is set, so it has already loaded once
        // setPages returns.
        assertEquals(1, first.loads);
        // The neighbour's view is ready, but it is not shown yet.
        assertFalse(second.mIsVisible);
        assertEquals(0, second.loads);

        mActivity.show(1);
        assertTrue(second.mIsVisible);
        assertFalse(first.mIsVisible);
        // Going back to the first page and then forward again must not reload either page: both
        // counters stay at 1.
        mActivity.show(0);
        mActivity.show(1);
        assertEquals(1, first.loads);
        assertEquals(1, second.loads);
    }

    @Test
    public void includedPageLoadsOnceShownAfterItsViewIsSetUp() {
        VPPage first = new VPPage();
        VPPage second = new VPPage();
        mActivity.setPages(first, second);
        // Only the shown page loads; the neighbour's view exists but loadData has not been called
        // for it.
        assertEquals(1, first.loads);
        assertTrue(first.argumentReadBeforeLoad);
        assertEquals(0, second.loads);

        mActivity.show(1);
        mActivity.show(0);
        mActivity.show(1);
        assertEquals(1, first.loads);
        assertEquals(1, second.loads);
        assertTrue(second.argumentReadBeforeLoad);
    }
}
