package com.bi.minivideo.data.core;

import com.bytedance.bdtracker.fe1;
import com.bytedance.bdtracker.yc;

/**
 * Binds ICameraCore to its implementation class yc; each call builds a new instance.
 */
public final class ICameraCore$$AxisBinder implements fe1<ICameraCore> {
  @Override
  public ICameraCore buildAxisPoint(Class<ICameraCore> klass) {
    return new yc();
  }
}
