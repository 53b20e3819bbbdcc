package com.bi.baseapi.media;

import com.bytedance.bdtracker.fe1;
import com.duowan.bi.tool.localvideoedit.MediaPickerImpl;

/**
 * Supplies a new picker implementation on every call.
 */
public final class IMediaPicker$$AxisBinder implements fe1<IMediaPicker> {
  @Override
  public IMediaPicker buildAxisPoint(Class<IMediaPicker> clazz) {
    return new MediaPickerImpl();
  }
}
