/*
 * A two-tab payment screen: bills to pay on the left and paid bills on the right. onCreate reads
 * isCloud and an optional patient, gives both fragments the same argument values, and opens the
 * tab named by source. A patient change through the base class updates the name label and reloads
 * both lists. Event-bus actions either reload both lists after a payment or jump to the paid tab.
 */
package com.dallavan.pay.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.pay.R;
import com.dallavan.pay.fragment.PayedFragment;
import com.dallavan.pay.fragment.ToPayFragment;

/**
 * 缴费首页：左侧【待缴费】，右侧【已缴费】。Extras: isCloud (cloud clinic bills), familyVo (the patient,
 * else the cached one) and source (1 opens the paid tab).
 */
@Route(path = "/pay/PayHomeActivity")
public class PayHomeActivity extends BaseTwoTabActivity {
    /**
     * Chooses the toolbar title and is passed to both fragments in their arguments.
     */
    private boolean mIsCloud;
    private ToPayFragment mToPayFragment;
    private PayedFragment mPayedFragment;
    private TextView mNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_home);
        mIsCloud = getIntent().getBooleanExtra("isCloud", false);
        // mFamilyVo is replaced only when the extra is present.
        if (getIntent().getParcelableExtra("familyVo") != null) {
            mFamilyVo = getIntent().getParcelableExtra("familyVo");
        }
        initView();
        setTabClick();
        // source defaults to LEFT; false switches the page without the smooth scroll.
        mViewPager.setCurrentItem(getIntent().getIntExtra("source", LEFT), false);
    }

    private void initView() {
        initToolbar(mIsCloud ? "云诊室缴费" : "门诊缴费");
        mNameTv = findViewById(R.id.name_tv);
        // With no patient, the label shows a prompt instead of a name.
        mNameTv.setText(mFamilyVo == null ? "请选择就诊人" : mFamilyVo.getNameAndCardNumber());
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity(true));
        mToPayFragment = new ToPayFragment();
        mToPayFragment.setArguments(getArguments());
        mPayedFragment = new PayedFragment();
        mPayedFragment.setArguments(getArguments());
        initTabView();
        initFragment(getLeftFragment(), getRightFragment());
    }

    /**
     * Builds a new Bundle on each call from mFamilyVo as it is at that moment; later patient
     * changes reach the fragments through refreshData, not through these arguments.
     */
    private Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo", mFamilyVo);
        bundle.putBoolean("isCloud", mIsCloud);
        return bundle;
    }

    @Override
    protected Fragment getLeftFragment() {
        return mToPayFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        return mPayedFragment;
    }

    @Override
    protected String getLeftTabText() {
        return "待缴费";
    }

    @Override
    protected String getRightTabText() {
        return "已缴费";
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo vo) {
        mNameTv.setText(vo.getNameAndCardNumber());
        mToPayFragment.refreshData(vo);
        mPayedFragment.refreshData(vo);
    }

    @Override
    public void onEventBus(Event event) {
        // Any other action is ignored.
        switch (event.action) {
            case "PaySuccessEvent":
                // A paid bill leaves the to-pay list and shows among the paid ones.
                mToPayFragment.refreshData(mFamilyVo);
                mPayedFragment.refreshData(mFamilyVo);
                break;
            case "ShowPayedFragmentEvent":
                // Jumps straight to the paid tab without animation.
                mViewPager.setCurrentItem(RIGHT, false);
                break;
        }
    }
}
