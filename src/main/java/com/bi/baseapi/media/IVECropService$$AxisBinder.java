/*
 * Supplies IVECropService by creating a new VECropServiceImpl on every call; the class argument is
 * not used.
 */
package com.bi.baseapi.media;

import com.bytedance.bdtracker.AxisPointBuilder;
import com.yy.bi.videoeditor.cropper.VECropServiceImpl;

public final class IVECropService$$AxisBinder implements AxisPointBuilder<IVECropService> {
  @Override
  public IVECropService buildAxisPoint(Class<IVECropService> clazz) {
    return new VECropServiceImpl();
  }
}
