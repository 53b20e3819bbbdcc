/*
 * Copies the routed "url", "width" and "height" intent extras into the preview activity's fields
 * when inject runs, before the activity builds its pages.
 */
package com.duowan.bi.materiallibrary;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialPreviewActivity substitute = (MaterialPreviewActivity)target;
    substitute.imageUrl = substitute.getIntent().getStringExtra("url");
    // If the width or height extra is missing, the field keeps its current value, which is 0
    // unless already set.
    substitute.imageWidth = substitute.getIntent().getIntExtra("width", substitute.imageWidth);
    substitute.imageHeight = substitute.getIntent().getIntExtra("height", substitute.imageHeight);
  }
}
