package com.bi.basesdk.hiido;

import com.bytedance.bdtracker.fe1;

/**
 * Returns a new HiidoStatisticImpl on every buildAxisPoint call, not a shared one.
 */
public final class IHiidoStatisticCore$$AxisBinder implements fe1<IHiidoStatisticCore> {
  @Override
  public IHiidoStatisticCore buildAxisPoint(Class<IHiidoStatisticCore> _axisPointInterfaceClass) {
    return new HiidoStatisticImpl();
  }
}
