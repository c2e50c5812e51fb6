/*
 * Runs the inpatient prepayment top-up screen. On creation it wires views and listeners and
 * restores the last selected family member, which starts a balance query. It also requests module
 * configuration, whose callback fills the limit tips, numeric bounds and quick-amount buttons. A
 * balance can also be looked up by a hospital number and patient name, typed or scanned into a
 * bottom dialog; either path stores mInHosNumber and fills the amount fields. The confirm button
 * checks member, amount, pay type and configured limits before handing off to the inherited
 * startPay, and a successful payment queries the balance again.
 */
package com.dallavan.prepay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.basepay.activity.BasePayActivity;
import com.dallavan.basepay.model.PayBodyVo;
import com.dallavan.basepay.view.BottomPayLayout;
import com.dallavan.basepay.view.SelectAmountView;
import com.dallavan.basepay.view.SelectPayTypeLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.callback.SystenConfigCallback;
import com.dallavan.common.helper.SystemConfigUtil;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.common.view.dialog.AlertDialog;
import com.dallavan.prepay.R;
import com.dallavan.prepay.model.PrepayVo;
import com.dallavan.zxinglib.android.CaptureActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 住院预缴金页面
 */
@Route(path = "/prepay/PrepayHomeActivity")
public class PrepayHomeActivity extends BasePayActivity implements SystenConfigCallback {

  //扫码页面请求码
  private static final int REQUEST_CODE_SCAN = 0x11;
  //住院号
  public String mInHosNumber;
  //就诊人姓名
  private TextView mNameTv;
  //住院号02
  private TextView mZyh02Tv;
  //消费总额
  private TextView mConsumptionAmountTv;
  //预交总额
  private TextView mPrepayAmountTv;
  //剩余预交金额
  private TextView mLeftAmount;
  //查看记录
  private RoundTextView mViewRecordTv;
  //输入金额
  private EditText mAmountEdt;
  //底部支付布局
  private BottomPayLayout mBottomPayLayout;
  //选择支付类型布局
  private SelectPayTypeLayout mPayTypeLayout;

  //家庭成员信息
  private FamilyVo mFamilyVo;
  /**
   * Created lazily on the first query and reused, so both query paths share the same task and
   * cancel action.
   */
  private NetworkTask mNetworkTask;

  //系统配置信息
  private ArrayMap<String, String> mPrepayConfigMap;
  //预缴金上限提示
  private String mPrepayUpperTip;
  //预缴金下限提示
  private String mPrepayFloorTip;
  //预缴金管控参数：下限
  private double mPrepayFloor;
  //预缴金管控参数：上限
  private double mPrepayUpper;
  //预缴金快捷金额
  private String mPrepayConfigAmount;

  /**
   * Rebuilt on each tap of the hospital-number layout; onActivityResult and the query's finish
   * callback both act on the latest instance.
   */
  private AlertDialog mAlertDialog;
  private String mDialogHospitalNum; //弹出框填入的住院号
  private String mDialogPatientName; //弹出框填入的姓名

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.prepay_activity_home);
    initView();
    setClick();
    getCachedFamilyVo();
    // Configuration arrives asynchronously through onGetConfigSuccess; until then both limit tips
    // are empty, so the confirm handler skips the limit checks.
    SystemConfigUtil.getSystemConfigByModuleId(this, "013000", this);
  }

  private void initView() {
    initToolbar(getString(R.string.prepay_prepay));
    mNameTv = findViewById(R.id.name_tv);
    mZyh02Tv = findViewById(R.id.zyh_02_tv);
    mConsumptionAmountTv = findViewById(R.id.consumption_amount_tv);
    mPrepayAmountTv = findViewById(R.id.prepay_amount_tv);
    mLeftAmount = findViewById(R.id.left_amount_tv);
    mViewRecordTv = findViewById(R.id.view_record_tv);
    mAmountEdt = findViewById(R.id.amount_edt);
    mBottomPayLayout = findViewById(R.id.bottom_pay_layout);
    mPayTypeLayout = findViewById(R.id.pay_type_layout);
    // Created before the config request because onGetConfigSuccess and the confirm handler both
    // read it.
    mPrepayConfigMap = new ArrayMap<>();
  }

  @Override
  public void onGetConfigSuccess(List<SystemConfigVo> mSystemConfigVos) {
    // A null or empty list keeps any earlier map contents and only shows a toast.
    if (mSystemConfigVos != null && mSystemConfigVos.size() > 0) {
      // Clearing first means a repeated callback replaces the old parameters rather than merging
      // with them.
      mPrepayConfigMap.clear();
      for (SystemConfigVo systemConfigVo : mSystemConfigVos) {
        //遍历所有的系统配置参数，存入map中备用。
        mPrepayConfigMap.put(systemConfigVo.parameterKey, systemConfigVo.parameterValue);
        //生成预缴金上限提示
        if ("HA_pay_upper".equals(systemConfigVo.parameterKey)) {
          // These tips also act as switches: the confirm handler enforces a limit only when its
          // tip is non-empty.
          mPrepayUpperTip = StringUtil
              .appendStr(systemConfigVo.parameterRemake, systemConfigVo.parameterValue,
                  systemConfigVo.parameterUnit);
        } else if ("HA_pay_floor".equals(systemConfigVo.parameterKey)) {
          //生成预缴金下限提示
          mPrepayFloorTip = StringUtil
              .appendStr(systemConfigVo.parameterRemake, systemConfigVo.parameterValue,
                  systemConfigVo.parameterUnit);
        }
      }
      //获取预缴金管控参数、快捷金额
      getPrePayUpperAndFloor();
      // Quick amounts are rebuilt only when HA_def_amount is non-empty; otherwise the amount view
      // is left as it was.
      getConfigAmount();
    } else {
      ToastUtil.showLong("获取预缴金配置参数异常");
    }
  }

  /**
   * 获取快捷金额
   */
  private void getConfigAmount() {
    if (!TextUtils.isEmpty(mPrepayConfigMap.get("HA_def_amount"))) {
      mPrepayConfigAmount = mPrepayConfigMap.get("HA_def_amount");
      // A value such as "100,500,1000" becomes three quick-amount entries; no trimming is done, so
      // spaces after commas stay in the strings.
      String[] temp = mPrepayConfigAmount.split(",");
      SelectAmountView mSelectAmountView = findViewById(R.id.select_amount_view);
      mSelectAmountView.setConfigAmountList(Arrays.asList(temp)).setOnAmountClickListener(amount -> {
        //填入支付EditText
        mAmount = amount;
        // Setting the text also fires the textChanges subscriber, which parses it again; because
        // mAmount is a double, a whole amount such as 100 is shown as "100.0".
        mAmountEdt.setText(String.valueOf(mAmount));
        mBottomPayLayout.refreshAmount(amount);
      }).setData();
    }

  }


  /**
   * 获取预缴金上限和下限
   */
  private void getPrePayUpperAndFloor() {
    // A missing or empty value keeps the previous bound (0.0 at first); a non-numeric value is
    // only logged and also leaves the bound unchanged.
    if (!TextUtils.isEmpty(mPrepayConfigMap.get("HA_pay_upper"))) {
      try {
        mPrepayUpper = Double.parseDouble(mPrepayConfigMap.get("HA_pay_upper"));
      } catch (Exception e) {
        LogUtil.e("TAG", e.getMessage());
      }
    }
    if (!TextUtils.isEmpty(mPrepayConfigMap.get("HA_pay_floor"))) {
      try {
        mPrepayFloor = Double.parseDouble(mPrepayConfigMap.get("HA_pay_floor"));
      } catch (Exception e) {
        LogUtil.e("TAG", e.getMessage());
      }
    }
  }

  @SuppressLint("CheckResult")
  private void setClick() {
    //切换家庭成员
    RxUtil
        .setOnClickListener(findViewById(R.id.change_family_layout), v -> {
          jumpToChangeFamilyActivity("选择就诊人");
        });
    // Passes the current member and mInHosNumber; the button is visible only after a query that
    // found a hospital number.
    RxUtil.setOnClickListener(mViewRecordTv, v -> {
      //查看记录
      ARouter.getInstance().build("/prepay/PrePayRecordActivity").withParcelable("familyVo", mFamilyVo)
          .withString("inHospNumber", mInHosNumber).navigation();
    });
    //输入住院号
    RxUtil.setOnClickListener(findViewById(R.id.prepay_by_hospitalnum_layout), v -> {
      // Built with setCancelable(false), so it closes only through the cancel button or when a
      // query finishes.
      mAlertDialog = new AlertDialog.Builder(mContext)
          .setContentView(R.layout.prepay_dialog_hospital_num)
          .setCancelable(false)
          .setAnimations(R.style.dialog_from_bottom_anim)
          .setOnClickeListener(R.id.hospital_num_scan_iv,
              v1 -> {
                Intent intent = new Intent(this,
                    CaptureActivity.class);
                // The scanned code comes back through onActivityResult with REQUEST_CODE_SCAN and
                // fills the dialog's hospital-number field.
                startActivityForResult(intent, REQUEST_CODE_SCAN);
              })
          .setOnClickeListener(R.id.confirm_tv, v2 -> {
            mDialogHospitalNum = mAlertDialog
                .getText(R.id.hospital_num_ed);
            mDialogPatientName = mAlertDialog
                .getText(R.id.patient_name_ed);
            // Both fields must be non-empty before the dialog-based query runs; on either error
            // the dialog stays open.
            if (TextUtils.isEmpty(mDialogHospitalNum)) {
              ToastUtil.showLong("请输入住院号");
              return;
            }
            if (TextUtils.isEmpty(mDialogPatientName)) {
              ToastUtil.showLong("请输入姓名");
              return;
            }
            // Passing true sends the hospital number and name instead of the family member's
            // identity fields.
            queryAccount(true);
          })
          .setOnClickeListener(R.id.cancel_tv, v3 -> mAlertDialog.dismiss())
          .show();
    });

    //监听输入金额变化
    RxTextView.textChanges(mAmountEdt).map(CharSequence::toString).subscribe(s -> {
      // RxBinding emits the current text on subscribe, so mAmount starts at 0 for an empty field.
      // Text that does not parse, such as a lone ".", is cleared; clearing emits "" again, and the
      // amount resets to 0.
      try {
        mAmount = !TextUtils.isEmpty(s) ? Double.parseDouble(s) : 0;
      } catch (Exception e) {
        ToastUtil.showShort("请输入正确的金额");
        mAmountEdt.setText("");
        mAmount = 0;
      }
      mBottomPayLayout.refreshAmount(mAmount);
    });

    // The inherited mPayType stays 0 until the user picks a type, and the confirm handler treats 0
    // as no choice.
    mPayTypeLayout.setOnPayTypeClickListener(payType -> {
      //监听用户选择的支付类型
      mPayType = payType;
    });

    mBottomPayLayout.setOnConfirmClickListener(() -> {
      // Checks run in order: member, then a minimum of 0.01, then a non-zero pay type, then the
      // configured bounds. The first failure stops the payment.
      KeyboardUtil.hideSoftInput(this);
      //确认支付点击事件
      if (mFamilyVo == null) {
        ToastUtil.showShort("请选择就诊人");
        return;
      }
      if (mAmount < 0.01) {
        ToastUtil.showShort("请输入充值金额");
        KeyboardUtil.showSoftInput(mContext, mAmountEdt);
        return;
      }
      if (mPayType == 0) {
        ToastUtil.showShort("请选择支付方式");
        return;
      }
      // An upper limit set to "0" turns this check off. Example: with HA_pay_upper "5000", an
      // amount of 6000 shows the upper tip and stops, while 5000 passes because the comparison is
      // strict.
      if (!"0".equals(mPrepayConfigMap.get("HA_pay_upper")) && mAmount > mPrepayUpper && !TextUtils
          .isEmpty(mPrepayUpperTip)) {
        ToastUtil.showLong(mPrepayUpperTip);
        return;
      }
      // Example: with HA_pay_floor "100", 99.99 is refused and 100 passes.
      if (mAmount < mPrepayFloor && !TextUtils.isEmpty(mPrepayFloorTip)) {
        ToastUtil.showLong(mPrepayFloorTip);
        return;
      }
      startPay();
    });
  }

  /**
   * 加载本地已选择的家庭成员信息
   */
  public void getCachedFamilyVo() {
    // Reads the member last stored under "SelectedFamilyVo"; if one exists, its name is shown and
    // a balance query by identity fields starts at once.
    mFamilyVo = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
    if (mFamilyVo != null) {
      onChangeFamilySuccess(mFamilyVo);
    }
  }

  /**
   * 跳转切换家庭成员页面
   *
   * @param title 选择家庭成员页面Title
   */
  private void jumpToChangeFamilyActivity(String title) {
    ARouter.getInstance().build("/family/ChangeFamilyActivity")
        .withBoolean("isNeedToSelectCard", false).withString("title", title)
        .navigation();
  }

  /**
   * 查询住院信息
   *
   * @param isByDialogHospitalNum 是否通过输入住院号查询
   */
  private void queryAccount(final boolean isByDialogHospitalNum) {
    // Cancelling the loading dialog cancels the shared task.
    showLoadingDialog("住院信息查询中...", () -> mNetworkTask.cancel());
    if (mNetworkTask == null) {
      mNetworkTask = new NetworkTask();
    }
    mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON).setUrl(
        "auth/hospitalization/getBalance");
    if (isByDialogHospitalNum) {
      //通过住院号
      mNetworkTask.addParameter("patientName", mDialogPatientName)
          .addParameter("inHospitalRecordNumber", mDialogHospitalNum);
    } else {
      //通过身份证
      mNetworkTask.addParameter("patientCode", mFamilyVo.patientcode)
          .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
          .addParameter("patientIdentityCardNumber", mFamilyVo.idcard);
    }
    // Both paths add the logged-in user's hospital code to the same request.
    mNetworkTask.addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
        .onSuccess((msg, data, extra) -> {
          PrepayVo pVo = JSON.parseObject(data, PrepayVo.class);
          if (pVo != null) {
            //设置查询结果到界面
            if (isByDialogHospitalNum) {
              mNameTv.setText(pVo.patientName);
            }
            mInHosNumber = pVo.inHospitalRecordNumber;
            mZyh02Tv.setText(pVo.inHospitalRecordCode);
            mConsumptionAmountTv.setText(SpannableUtil.getRMBSpannable(pVo.payedAmount, 12, 14));
            mPrepayAmountTv
                .setText(SpannableUtil.getRMBSpannable(Double.valueOf(pVo.prepayAmount).doubleValue(), 12,
                    14));
            mLeftAmount.setText(SpannableUtil.getRMBSpannable(pVo.surplusAmount, 12, 14));
          } else {
            ToastUtil.showShort("未查询到住院信息");
            //清空住院信息
            mInHosNumber = "";
            mZyh02Tv.setText("");
            mConsumptionAmountTv.setText("");
            mPrepayAmountTv.setText("");
            mLeftAmount.setText("");
          }
        }).onFail((code, msg) -> ToastUtil.showLong(msg)).onFinish(() -> {
          // The finish callback closes the hospital-number dialog whether or not a record was
          // found. It then sets the record button's visibility from mInHosNumber, and INVISIBLE
          // keeps the button's layout space.
          if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
          }
          dismissLoadingDialog();
          //没有查询到住院号，则查看记录按钮不显示
          mViewRecordTv.setVisibility(TextUtils.isEmpty(mInHosNumber) ? View.INVISIBLE : View.VISIBLE);
        }).post(this);
  }


  @Override
  protected String getBody() {
    // Relies on mFamilyVo being set, which the confirm handler checks before calling startPay;
    // mInHosNumber comes from the last successful query.
    PayBodyVo bodyVo = new PayBodyVo();
    bodyVo.busType = 4;//预交
    bodyVo.patientCode = mFamilyVo.patientcode;
    bodyVo.inHospitalRecordNumber = mInHosNumber;
    JSONObject json = (JSONObject) JSONObject.toJSON(bodyVo);
    return json.toString();
  }

  @Override
  protected String getSubject() {
    return "预缴金充值";
  }

  @Override
  protected void onPaySuccess() {
    // Queries again with the member's identity fields so the totals shown include the new payment.
    queryAccount(false);
  }

  @Override
  protected void onPayFailed(String msg, String payNo) {
    ToastUtil.showLong(msg);
  }

  @Override
  public void onEventBus(Event event) {
    String action = event.action;
    switch (action) {
      case "ChangeFamilyEvent":
        // The cast assumes the event data is a FamilyVo.
        mFamilyVo = (FamilyVo) event.data;
        onChangeFamilySuccess(mFamilyVo);
        break;
      default:
        break;
    }
  }

  private void onChangeFamilySuccess(FamilyVo mFamilyVo) {
    mNameTv.setText(mFamilyVo.realname);
    queryAccount(false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //扫码回调方法
    if (requestCode == REQUEST_CODE_SCAN) {
      //扫描成功
      if (resultCode == RESULT_OK) {
        if (data != null) {
          //显示扫描到的内容
          String content = data.getStringExtra("codedContent");
          // mAlertDialog is the dialog that started the scan; the text is read back so the cursor
          // can be moved to its end.
          mAlertDialog.setText(R.id.hospital_num_ed, content);
          String hospitalNum = mAlertDialog.getText(R.id.hospital_num_ed);
          EditText editText = (EditText) mAlertDialog.getView(R.id.hospital_num_ed);
          editText.setSelection(hospitalNum.length());
        }
      }
    }
  }

}
