package com.bi.baseapi.statistics

import com.bytedance.bdtracker.AxisPointBuilder
import com.bytedance.bdtracker.mj

/**
 * Builds the service by constructing a new mj on each call, so callers share no state through this
 * binder.
 */
class `IStatisticsService$$AxisBinder` : AxisPointBuilder<IStatisticsService> {
    override fun buildAxisPoint(clazz: Class<IStatisticsService>): IStatisticsService {
        return mj()
    }
}
