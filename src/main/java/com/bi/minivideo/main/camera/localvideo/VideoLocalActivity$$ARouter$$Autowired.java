/*
 * Copies launch extras from a VideoLocalActivity's intent into its fields through ARouter's
 * ISyringe hook. hashTag and tabIndex keep their current values when the extra is missing, while
 * the two string fields take whatever getStringExtra returns.
 */
package com.bi.minivideo.main.camera.localvideo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoLocalActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Fetched from ARouter on every inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoLocalActivity substitute = (VideoLocalActivity)target;
    substitute.hashTag = substitute.getIntent().getLongExtra("hashTag", substitute.hashTag);
    substitute.musicTagId = substitute.getIntent().getStringExtra("musicTagId");
    substitute.sourceFrom = substitute.getIntent().getStringExtra("source_from");
    substitute.tabIndex = substitute.getIntent().getIntExtra("tab", substitute.tabIndex);
  }
}
