package com.bi.baseapi.media;

import com.bytedance.bdtracker.fe1;
import com.yy.bi.videoeditor.cropper.VECropServiceImpl;

/**
 * Supplies a new crop-service instance on every call.
 */
public final class IVECropService$$AxisBinder implements fe1<IVECropService> {
  @Override
  public IVECropService buildAxisPoint(Class<IVECropService> clazz) {
    return new VECropServiceImpl();
  }
}
