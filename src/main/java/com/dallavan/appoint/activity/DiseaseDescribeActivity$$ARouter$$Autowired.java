/*
 * Copies the launching intent's extras into DiseaseDescribeActivity's @Autowired fields under the
 * same keys BaseAllDayNumActivity sets. It casts the target, so it only accepts that activity. It
 * writes straight to the package-private fields.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.HospAreaVo;

public class DiseaseDescribeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DiseaseDescribeActivity substitute = (DiseaseDescribeActivity)target;
    substitute.mHospAreaVo = substitute.getIntent().getParcelableExtra("hospAreaVo");
    substitute.mDocVo = substitute.getIntent().getParcelableExtra("docVo");
    substitute.mSelectDate = substitute.getIntent().getStringExtra("selectDate");
    // When "timeFlag" is absent, the field keeps its current value, 0 for a fresh instance,
    // instead of being reset.
    substitute.mTimeFlag = substitute.getIntent().getIntExtra("timeFlag", substitute.mTimeFlag);
    substitute.mNumberVo = substitute.getIntent().getParcelableExtra("numberVo");
  }
}
