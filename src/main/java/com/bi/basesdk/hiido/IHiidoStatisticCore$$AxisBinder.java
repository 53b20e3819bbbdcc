/*
 * Creates a new HiidoStatisticImpl on each buildAxisPoint call and returns it as the
 * IHiidoStatisticCore implementation.
 */
package com.bi.basesdk.hiido;

import com.bytedance.bdtracker.AxisPointBuilder;

public final class IHiidoStatisticCore$$AxisBinder implements AxisPointBuilder<IHiidoStatisticCore> {
  @Override
  public IHiidoStatisticCore buildAxisPoint(Class<IHiidoStatisticCore> _axisPointInterfaceClass) {
    return new HiidoStatisticImpl();
  }
}
