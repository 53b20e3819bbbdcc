/*
 * Fills RecordActivity fields from the extras of its launch Intent, one extra per field. A missing
 * string extra leaves its field null. A missing long extra (hashTag, ext_push_id) keeps the
 * field's current value. The target must be a RecordActivity or the cast fails.
 */
package com.bi.minivideo.main.camera.record;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecordActivity substitute = (RecordActivity)target;
    substitute.materialId = substitute.getIntent().getStringExtra("materialId");
    substitute.materialType = substitute.getIntent().getStringExtra("materialType");
    substitute.materialIds = substitute.getIntent().getStringExtra("materialIds");
    // The field's existing value is passed as the default, so an absent extra leaves hashTag
    // unchanged.
    substitute.hashTag = substitute.getIntent().getLongExtra("hashTag", substitute.hashTag);
    substitute.musicTagId = substitute.getIntent().getStringExtra("musicTagId");
    substitute.musicTagLocalPath = substitute.getIntent().getStringExtra("musicTagLocalPath");
    substitute.musicTagLocalName = substitute.getIntent().getStringExtra("musicTagLocalName");
    // The extra keys "source_from" and "ext_push_id" differ in spelling from their field names.
    substitute.sourceFrom = substitute.getIntent().getStringExtra("source_from");
    substitute.extPushId = substitute.getIntent().getLongExtra("ext_push_id", substitute.extPushId);
  }
}
