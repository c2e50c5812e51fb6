/*
 * Fills a CertificateActivity's routed fields from its launching Intent: the parcelable under
 * "familyVo", the string under "AROUTER_PATH" and the Bundle under "AROUTER_BUNDLE". inject casts
 * its target to CertificateActivity, so passing any other object throws ClassCastException.
 */
package com.dallavan.family.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class CertificateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CertificateActivity substitute = (CertificateActivity)target;
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mArouterPath = substitute.getIntent().getStringExtra("AROUTER_PATH");
    substitute.mBundle = (Bundle) substitute.getIntent().getParcelableExtra("AROUTER_BUNDLE");
  }
}
