/*
 * Keeps the family member a screen is acting for: onCreate reads it from the SPUtil cache under
 * "SelectedFamilyVo", jumpToChangeFamilyActivity opens the picker route through ARouter, and an
 * EventBus main-thread subscriber replaces mFamilyVo and calls the subclass hook when a
 * "ChangeFamilyEvent" arrives.
 */
package com.dallavan.common.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseChangeFamilyActivity extends BaseActivity {
    /**
     * Starts as the cached member and is then overwritten by each change event, so subclasses read
     * the latest choice here.
     */
    protected FamilyVo mFamilyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFamilyVo = getCachedFamilyVo();
    }

    public void jumpToChangeFamilyActivity() {
        jumpToChangeFamilyActivity(false);
    }

    /**
     * The flag travels to the picker as the "isNeedToSelectCard" extra; the no-argument overload
     * passes false.
     */
    public void jumpToChangeFamilyActivity(boolean isNeedToSelectCard) {
        ARouter.getInstance()
                .build("/family/ChangeFamilyActivity")
                .withBoolean("isNeedToSelectCard", isNeedToSelectCard)
                .navigation();
    }

    /**
     * 获取缓存中就诊人对象
     */
    public FamilyVo getCachedFamilyVo() {
        return SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
    }

    /**
     * 切换就诊人回调
     */
    protected abstract void onChangeFamilySuccess(FamilyVo vo);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamilyEvent(Event event) {
        // Every Event posted on the bus reaches this method, so any other action is ignored.
        if ("ChangeFamilyEvent".equals(event.action)) {
            mFamilyVo = (FamilyVo)event.data;
            onChangeFamilySuccess(mFamilyVo);
        }
    }
}
