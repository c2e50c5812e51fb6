/*
 * Copies the launching intent's extras into ArchivesDetailActivity's annotated fields when inject
 * is called with that activity. A missing source extra keeps the field's current value, while
 * missing familyVo or archivesVo extras leave those fields null.
 */
package com.dallavan.archives.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.archives.model.ArchivesVo;
import com.dallavan.common.model.FamilyVo;

public class ArchivesDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ArchivesDetailActivity substitute = (ArchivesDetailActivity)target;
    substitute.mSource = substitute.getIntent().getIntExtra("source", substitute.mSource);
    substitute.mFamilyVo = substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mArchivesVo = substitute.getIntent().getParcelableExtra("archivesVo");
  }
}
