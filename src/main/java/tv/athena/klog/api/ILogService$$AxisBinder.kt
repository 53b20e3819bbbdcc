/*
 * buildAxisPoint ignores its class argument and creates a fresh LogServiceImpl on every call, so
 * whoever calls it decides whether the service is shared.
 */
package tv.athena.klog.api

import com.bytedance.bdtracker.AxisPointBuilder
import com.bytedance.bdtracker.LogServiceImpl

/**
 * Builds the ILogService for AxisCenter (which then calls its init(), opening the file log).
 */
class `ILogService$$AxisBinder` : AxisPointBuilder<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService {
        return LogServiceImpl()
    }
}
