package com.bi.baseapi.statistics

import com.bytedance.bdtracker.AxisPointBuilder
import com.bytedance.bdtracker.MusicStatisticsService

/**
 * Builds the service by constructing a new MusicStatisticsService on each call, so callers share no state through this
 * binder.
 */
class `IStatisticsService$$AxisBinder` : AxisPointBuilder<IStatisticsService> {
    override fun buildAxisPoint(clazz: Class<IStatisticsService>): IStatisticsService {
        return MusicStatisticsService()
    }
}
