/*
 * Fills EvaluateEditActivity's route fields from the Intent that launched it. inject casts the
 * target to that activity, then copies four string extras and one int extra into its fields. A
 * missing string extra becomes null, while a missing int extra keeps the field's current value.
 */
package com.dallavan.evaluate.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvaluateEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an EvaluateEditActivity, otherwise this cast throws ClassCastException.
    EvaluateEditActivity substitute = (EvaluateEditActivity)target;
    substitute.mHisOrderNo = substitute.getIntent().getStringExtra("hisOrderNo");
    substitute.mDoctorCode = substitute.getIntent().getStringExtra("doctorCode");
    substitute.mDoctorName = substitute.getIntent().getStringExtra("doctorName");
    substitute.mTemplateJson = substitute.getIntent().getStringExtra("templateJson");
    substitute.mTemplateId = substitute.getIntent().getIntExtra("evaluateTemplateId", substitute.mTemplateId);
  }
}
