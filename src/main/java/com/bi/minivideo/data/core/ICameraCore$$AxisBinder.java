package com.bi.minivideo.data.core;

import com.bytedance.bdtracker.AxisPointBuilder;
import com.bytedance.bdtracker.CameraCoreImpl;

/**
 * Binds ICameraCore to its implementation class CameraCoreImpl; each call builds a new instance.
 */
public final class ICameraCore$$AxisBinder implements AxisPointBuilder<ICameraCore> {
  @Override
  public ICameraCore buildAxisPoint(Class<ICameraCore> klass) {
    return new CameraCoreImpl();
  }
}
