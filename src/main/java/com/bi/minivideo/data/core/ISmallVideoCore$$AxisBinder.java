package com.bi.minivideo.data.core;

import com.bytedance.bdtracker.cd;
import com.bytedance.bdtracker.fe1;

/**
 * Binds ISmallVideoCore to cd; each call builds a new instance.
 */
public final class ISmallVideoCore$$AxisBinder implements fe1<ISmallVideoCore> {
  @Override
  public ISmallVideoCore buildAxisPoint(Class<ISmallVideoCore> klass) {
    return new cd();
  }
}
