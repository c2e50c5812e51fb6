/*
 * A three-tab order screen: inspection on the left, check in the middle and drug delivery on the
 * right. Each tab's fragment is created with a Bundle holding its source number and the familyVo
 * extra. onCreate sets the content view and toolbar, prepares the tabs and their clicks, and then
 * hands the three fragments to the base class.
 */
package com.dallavan.order.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.order.R;
import com.dallavan.order.fragment.CheckItemListFragment;
import com.dallavan.order.fragment.DrugSendListFragment;
import com.dallavan.order.fragment.InspectItemListFragment;

/**
 * 我的订单：检验、检查、药品配送。"familyVo" 为就诊人；各页的 "source" 即订单类型 orderType（1 检验，2 检查，3 药品）
 */
@Route(path = "/order/OrderActivity")
public class OrderActivity extends BaseThreeTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_order);
        initToolbar("我的订单");
        initTabView();
        setTabClick();
        initFragment(getLeftFragment(), getCenterFragment(), getRightFragment());
    }

    /**
     * Builds a new Bundle on every call, so the three pages never share one; familyVo is null when
     * the extra is missing.
     */
    private Fragment withArguments(Fragment fragment, int source) {
        Bundle bundle = new Bundle();
        bundle.putInt("source", source);
        bundle.putParcelable("familyVo", getIntent().getParcelableExtra("familyVo"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLeftTabText() {
        return "检验";
    }

    @Override
    protected String getCenterTabText() {
        return "检查";
    }

    @Override
    protected String getRightTabText() {
        return "药品";
    }

    @Override
    protected Fragment getLeftFragment() {
        // The numbers 1, 2 and 3 go to the left, center and right pages, so changing the tab order
        // means changing these numbers too.
        return withArguments(new InspectItemListFragment(), 1);
    }

    @Override
    protected Fragment getCenterFragment() {
        return withArguments(new CheckItemListFragment(), 2);
    }

    @Override
    protected Fragment getRightFragment() {
        return withArguments(new DrugSendListFragment(), 3);
    }

    @Override
    protected void selectThePage(int position) {
        // 各页在可见时自行加载（BaseLazyLoadFragment）
    }
}
