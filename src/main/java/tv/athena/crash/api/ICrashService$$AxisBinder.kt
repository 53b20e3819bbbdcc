package tv.athena.crash.api

import com.bytedance.bdtracker.AxisPointBuilder
import com.bytedance.bdtracker.CrashServiceImpl

class `ICrashService$$AxisBinder` : AxisPointBuilder<ICrashService> {
    /**
     * Ignores the class argument and builds a new CrashServiceImpl every time it is called.
     */
    override fun buildAxisPoint(c: Class<ICrashService>): ICrashService {
        return CrashServiceImpl()
    }
}
