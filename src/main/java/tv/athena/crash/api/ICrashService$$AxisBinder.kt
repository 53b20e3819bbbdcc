package tv.athena.crash.api

import com.bytedance.bdtracker.fe1
import com.bytedance.bdtracker.ve1

class `ICrashService$$AxisBinder` : fe1<ICrashService> {
    /**
     * Ignores the class argument and builds a new ve1 every time it is called.
     */
    override fun buildAxisPoint(c: Class<ICrashService>): ICrashService {
        return ve1()
    }
}
