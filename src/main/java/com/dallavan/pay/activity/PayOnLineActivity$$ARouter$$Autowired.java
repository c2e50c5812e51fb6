/*
 * Copies the launching intent's extras into the fields of the PayOnLineActivity passed to inject,
 * using the same keys as the activity's @Autowired names; the serialization service is fetched
 * from ARouter first.
 */
package com.dallavan.pay.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.model.AddressVo;
import com.dallavan.common.model.FamilyVo;

public class PayOnLineActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PayOnLineActivity substitute = (PayOnLineActivity)target;
    // Primitive extras fall back to the field's current value, so a missing isCloud or sendType
    // keeps false or 0. The object and string extras become null when absent.
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mBoilSign = substitute.getIntent().getStringExtra("boilSign");
    substitute.mSendType = substitute.getIntent().getIntExtra("sendType", substitute.mSendType);
    substitute.mAddressVo = (AddressVo) substitute.getIntent().getParcelableExtra("addressVo");
    substitute.mIdentificationNumber = substitute.getIntent().getStringExtra("identificationNumber");
  }
}
