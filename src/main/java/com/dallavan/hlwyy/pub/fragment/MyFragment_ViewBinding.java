/*
 * Connects MyFragment's annotated view fields to views in the inflated layout and clears them
 * again. The constructor looks up each id in source with Utils.findRequiredViewAsType, and the
 * field name in the message identifies the binding if a view is missing or has the wrong type.
 * unbind() must be called exactly once per binding, and only after views are no longer used: it
 * drops the target reference first, then nulls every view field, so the fragment stops holding the
 * destroyed view hierarchy.
 */
package com.dallavan.hlwyy.pub.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.hlwyy.pub.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(); null marks the bindings as cleared.
   */
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mHeaderIv = Utils.findRequiredViewAsType(source, R.id.header_iv, "field 'mHeaderIv'", CircleImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", RoundTextView.class);
    target.mCertificateIv = Utils.findRequiredViewAsType(source, R.id.certificate_iv, "field 'mCertificateIv'", ImageView.class);
    target.mMyFamilyLayout = Utils.findRequiredViewAsType(source, R.id.my_family_layout, "field 'mMyFamilyLayout'", LinearLayout.class);
    target.mRecordAppointLayout = Utils.findRequiredViewAsType(source, R.id.record_appoint_layout, "field 'mRecordAppointLayout'", LinearLayout.class);
    target.mCompleteInfoLayout = Utils.findRequiredViewAsType(source, R.id.complete_info_layout, "field 'mCompleteInfoLayout'", LinearLayout.class);
    target.mAddressManageLayout = Utils.findRequiredViewAsType(source, R.id.address_manage_layout, "field 'mAddressManageLayout'", LinearLayout.class);
    target.mVisitRecordLayout = Utils.findRequiredViewAsType(source, R.id.visitrecord_layout, "field 'mVisitRecordLayout'", LinearLayout.class);
    target.mAccountQueryLayout = Utils.findRequiredViewAsType(source, R.id.account_query_layout, "field 'mAccountQueryLayout'", LinearLayout.class);
    target.mAboutLayout = Utils.findRequiredViewAsType(source, R.id.about_layout, "field 'mAboutLayout'", LinearLayout.class);
    target.mSettingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'mSettingLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A repeated unbind() fails here instead of silently nulling fields on a fragment that may
    // have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLayout = null;
    target.mHeaderIv = null;
    target.mNameTv = null;
    target.mLoginTv = null;
    target.mCertificateIv = null;
    target.mMyFamilyLayout = null;
    target.mRecordAppointLayout = null;
    target.mCompleteInfoLayout = null;
    target.mAddressManageLayout = null;
    target.mVisitRecordLayout = null;
    target.mAccountQueryLayout = null;
    target.mAboutLayout = null;
    target.mSettingLayout = null;
  }
}
