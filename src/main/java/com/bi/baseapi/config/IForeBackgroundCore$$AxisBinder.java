package com.bi.baseapi.config;

import com.bytedance.bdtracker.ad;
import com.bytedance.bdtracker.fe1;

/**
 * Supplies a new implementation instance on every call.
 */
public final class IForeBackgroundCore$$AxisBinder implements fe1<IForeBackgroundCore> {
  @Override
  public IForeBackgroundCore buildAxisPoint(Class<IForeBackgroundCore> clazz) {
    return new ad();
  }
}
