/*
 * Supplies IMediaPicker by creating a new MediaPickerImpl on every call; the class argument is not
 * used.
 */
package com.bi.baseapi.media;

import com.bytedance.bdtracker.AxisPointBuilder;
import com.duowan.bi.tool.localvideoedit.MediaPickerImpl;

public final class IMediaPicker$$AxisBinder implements AxisPointBuilder<IMediaPicker> {
  @Override
  public IMediaPicker buildAxisPoint(Class<IMediaPicker> clazz) {
    return new MediaPickerImpl();
  }
}
