/*
 * Message page with two tabs, system notices on the left and business notices on the right. It is
 * built on BaseTwoTabFragment, which gets the tab texts and the two child fragments from the
 * overridden getters.
 */
package com.dallavan.hlwyy.pub.fragment.msg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.common.fragment.BaseTwoTabFragment;
import com.dallavan.hlwyy.pub.R;

/**
 * 消息：系统通知、业务通知
 */
public class MsgFragment extends BaseTwoTabFragment {
    private SystemMsgFragment mSystemMsgFragment;
    private BusinessMsgFragment mBusinessMsgFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.app_fragment_msg, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both children are created before initFragment reads them through the getters, which
        // return null until this point. A new pair is made every time onActivityCreated runs.
        mSystemMsgFragment = new SystemMsgFragment();
        mBusinessMsgFragment = new BusinessMsgFragment();
        // Tabs are built and their clicks set before the two fragments are handed to initFragment.
        initTabView();
        setTabClick();
        initFragment(getLeftFragment(), getRightFragment());
    }

    @Override
    protected String getLeftTabText() {
        return "系统通知";
    }

    @Override
    protected String getRightTabText() {
        return "业务通知";
    }

    @Override
    protected Fragment getLeftFragment() {
        return mSystemMsgFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        return mBusinessMsgFragment;
    }
}
