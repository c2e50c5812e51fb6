/*
 * Copies the launching intent's extras into a DocHomeActivity's annotated fields: parcelables
 * under "docVo" and "deptVo" and strings under "docCode" and "depCode".
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.DocVo;

public class DocHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DocHomeActivity substitute = (DocHomeActivity)target;
    // Keys must match the @Autowired names in the activity, and a missing extra leaves its field
    // null.
    substitute.mDocVo = (DocVo)substitute.getIntent().getParcelableExtra("docVo");
    substitute.mDocCode = substitute.getIntent().getStringExtra("docCode");
    substitute.mDeptCode = substitute.getIntent().getStringExtra("depCode");
    substitute.mDeptVo = (DeptVo)substitute.getIntent().getParcelableExtra("deptVo");
  }
}
