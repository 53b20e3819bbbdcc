/*
 * Supplies IForeBackgroundCore by creating a new ForegroundMonitor on every call; the class
 * argument is not used.
 */
package com.bi.baseapi.config;

import com.bytedance.bdtracker.ForegroundMonitor;
import com.bytedance.bdtracker.AxisPointBuilder;

public final class IForeBackgroundCore$$AxisBinder implements AxisPointBuilder<IForeBackgroundCore> {
  @Override
  public IForeBackgroundCore buildAxisPoint(Class<IForeBackgroundCore> clazz) {
    return new ForegroundMonitor();
  }
}
