/*
 * Connects HomeFragment's annotated view fields to the inflated layout and releases them again.
 * The constructor looks each view up by id under source, checks its type and assigns it to the
 * fragment, failing with the quoted field name if the view is absent or of another type; unbind
 * clears the same fields. HomeFragment builds one through ButterKnife.bind in onCreateView and
 * calls unbind in onDestroyView.
 */
package com.dallavan.hlwyy.pub.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.common.view.InterceptSwipeRefreshLayout;
import com.dallavan.hlwyy.pub.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Every lookup is required, so a layout missing any of these ids fails here while the
    // fragment's view is being created rather than later on first use.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", InterceptSwipeRefreshLayout.class);
    target.mHospTv = Utils.findRequiredViewAsType(source, R.id.hosp_tv, "field 'mHospTv'", TextView.class);
    target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", TextView.class);
    target.mBannerIv = Utils.findRequiredViewAsType(source, R.id.banner_iv, "field 'mBannerIv'", ImageView.class);
    target.mConvenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'mConvenientBanner'", ConvenientBanner.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", LinearLayout.class);
    target.mAppointLayout = Utils.findRequiredViewAsType(source, R.id.appoint_layout, "field 'mAppointLayout'", LinearLayout.class);
    target.mCloudLayout = Utils.findRequiredViewAsType(source, R.id.cloud_layout, "field 'mCloudLayout'", LinearLayout.class);
    target.mZyServiceIv = Utils.findRequiredViewAsType(source, R.id.zy_service_iv, "field 'mZyServiceIv'", ImageView.class);
    target.mHealthCardIv = Utils.findRequiredViewAsType(source, R.id.health_card_iv, "field 'mHealthCardIv'", ImageView.class);
    target.mHealthReportIv = Utils.findRequiredViewAsType(source, R.id.health_record_iv, "field 'mHealthReportIv'", ImageView.class);
    target.mTwoPageLayout = Utils.findRequiredViewAsType(source, R.id.two_page_layout, "field 'mTwoPageLayout'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicatorIv01 = Utils.findRequiredViewAsType(source, R.id.indicator_iv_01, "field 'mIndicatorIv01'", ImageView.class);
    target.mIndicatorIv02 = Utils.findRequiredViewAsType(source, R.id.indicator_iv_02, "field 'mIndicatorIv02'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // The target is cleared first, so a second unbind finds null and throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field set in the constructor so the fragment drops its references to the
    // destroyed views; the two views HomeFragment finds by hand are not touched.
    target.mSwipeRefreshLayout = null;
    target.mHospTv = null;
    target.mLoginTv = null;
    target.mBannerIv = null;
    target.mConvenientBanner = null;
    target.mTopLayout = null;
    target.mAppointLayout = null;
    target.mCloudLayout = null;
    target.mZyServiceIv = null;
    target.mHealthCardIv = null;
    target.mHealthReportIv = null;
    target.mTwoPageLayout = null;
    target.mViewPager = null;
    target.mIndicatorIv01 = null;
    target.mIndicatorIv02 = null;
  }
}
