package com.bi.minivideo.data.core;

import com.bytedance.bdtracker.SmallVideoCoreImpl;
import com.bytedance.bdtracker.AxisPointBuilder;

/**
 * Binds ISmallVideoCore to SmallVideoCoreImpl; each call builds a new instance.
 */
public final class ISmallVideoCore$$AxisBinder implements AxisPointBuilder<ISmallVideoCore> {
  @Override
  public ISmallVideoCore buildAxisPoint(Class<ISmallVideoCore> klass) {
    return new SmallVideoCoreImpl();
  }
}
