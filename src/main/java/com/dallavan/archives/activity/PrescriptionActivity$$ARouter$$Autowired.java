/*
 * Copies the launching intent's extras into PrescriptionActivity's annotated fields when inject
 * receives that activity. A missing isFromPay keeps the field's current value, while missing
 * emergencyNumber or familyVo extras leave those fields null.
 */
package com.dallavan.archives.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class PrescriptionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PrescriptionActivity substitute = (PrescriptionActivity)target;
    substitute.mIsFromPay = substitute.getIntent().getBooleanExtra("isFromPay", substitute.mIsFromPay);
    substitute.mEmergencyNumber = substitute.getIntent().getStringExtra("emergencyNumber");
    substitute.mFamilyVo = substitute.getIntent().getParcelableExtra("familyVo");
  }
}
