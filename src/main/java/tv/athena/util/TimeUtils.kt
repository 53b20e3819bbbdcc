/*
 * Interval.toMillis uses TimeUnit: 5 minutes gives 300000, and values too large saturate at
 * Long.MAX_VALUE instead of overflowing.
 */
package tv.athena.util

import java.util.concurrent.TimeUnit

object TimeUtils {
    /** Refresh intervals, counted in minutes. */
    class Interval {
        companion object {
            @JvmStatic
            fun toMillis(minutes: Long): Long = TimeUnit.MINUTES.toMillis(minutes)
        }
    }
}
