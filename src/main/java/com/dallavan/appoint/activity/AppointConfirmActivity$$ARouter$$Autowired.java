/*
 * Fills AppointConfirmActivity's @Autowired fields from the launching Intent, one extra key per
 * field. inject casts the target to that activity, so it must only be given that activity. The
 * boolean and int reads pass the field's current value as the default, so a missing "isCloud" or
 * "timeFlag" leaves false or 0. Missing string and Parcelable extras set their fields to null.
 * Each Parcelable extra must be of the exact type it is cast to.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;

public class AppointConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointConfirmActivity substitute = (AppointConfirmActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mDiseaseStr = substitute.getIntent().getStringExtra("diseaseStr");
    substitute.mDescribeStr = substitute.getIntent().getStringExtra("describeStr");
    substitute.mHospAreaVo = (HospAreaVo) substitute.getIntent().getParcelableExtra("hospAreaVo");
    substitute.mDocVo = (DocVo) substitute.getIntent().getParcelableExtra("docVo");
    substitute.mSelectDate = substitute.getIntent().getStringExtra("selectDate");
    substitute.mNumberVo = (NumberVo) substitute.getIntent().getParcelableExtra("numberVo");
    substitute.mTimeFlag = substitute.getIntent().getIntExtra("timeFlag", substitute.mTimeFlag);
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
  }
}
