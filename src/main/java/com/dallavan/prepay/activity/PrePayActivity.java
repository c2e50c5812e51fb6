/*
 * Shows a patient-selection screen. Tapping the family layout opens the member picker, and the
 * ChangeFamilyEvent it sends back through onEventBus puts the member's name on screen. The
 * member's ID card number is then posted to the in-hospital patient lookup. A non-null parsed
 * PrepayVo is passed as a Parcelable to the confirm screen, failures are shown as toasts, and the
 * loading dialog closes when the request finishes.
 */
package com.dallavan.prepay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.prepay.R;
import com.dallavan.prepay.model.PrepayVo;

@Route(path = "/prepay/PrePayActivity")
public class PrePayActivity extends BaseActivity {

  TextView name_tv;
  LinearLayout change_family_layout;
  private NetworkTask mNetworkTask;
  /**
   * Set only from ChangeFamilyEvent, so it stays null until a member has been picked.
   */
  private FamilyVo mFamilyVo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.prepay_activity_sec_home);
    initView();
  }

  private void initView() {
    initToolbar(getString(R.string.prepay_prepay));
    name_tv = findViewById(R.id.name_tv);
    change_family_layout = findViewById(R.id.change_family_layout);
    change_family_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        jumpToChangeFamilyActivity("选择就诊人");
      }
    });

  }

  /**
   * 跳转切换家庭成员页面
   *
   * @param title 选择家庭成员页面Title
   */
  private void jumpToChangeFamilyActivity(String title) {
    // Navigation is fire-and-forget with no request code, so the chosen member comes back through
    // onEventBus, not as an activity result.
    ARouter.getInstance().build("/family/ChangeFamilyActivity")
        .withBoolean("isNeedToSelectCard", false).withString("title", title)
        .navigation();
  }

  @Override
  public void onEventBus(Event event) {
    String action = event.action;
    switch (action) {
      case "ChangeFamilyEvent":
        // The cast assumes this action's data is a FamilyVo; any other payload would throw
        // ClassCastException.
        mFamilyVo = (FamilyVo) event.data;
        onChangeFamilySuccess(mFamilyVo);
        break;
      default:
        break;
    }
  }

  private void onChangeFamilySuccess(FamilyVo mFamilyVo) {
    name_tv.setText(mFamilyVo.realname);
    queryAccount(mFamilyVo.idcard);
  }

  private void queryAccount(String sfzh) {
    showLoadingDialog("住院信息查询中...", () -> mNetworkTask.cancel());
    // One NetworkTask is created lazily and reused for later lookups.
    if (mNetworkTask == null) {
      mNetworkTask = new NetworkTask();
    }
    mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON).setUrl(
        "auth/hospitalization/getInHospitalPatientInfo")
        .addParameter("idcard", sfzh).onSuccess((msg, data, extra) -> {
      // When parsing yields null, nothing is opened; only the finish callback runs and closes the
      // loading dialog.
      PrepayVo pVo = JSON.parseObject(data, PrepayVo.class);
      if (pVo != null) {
        ARouter.getInstance().build("/prepay/PrePayConfirmActivity")
            .withParcelable("prepayVo", pVo).navigation();
      }
    }).onFail((code, msg) -> ToastUtil.showLong(msg)).onFinish(
        () -> dismissLoadingDialog()).post(this);
  }
}
