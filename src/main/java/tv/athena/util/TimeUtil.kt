/*
 * Hours.toSeconds uses TimeUnit, so 2 gives 7200, and overflow saturates at Long.MAX_VALUE.
 */
package tv.athena.util

import java.util.concurrent.TimeUnit

object TimeUtil {
    object Hours {
        @JvmStatic
        fun toSeconds(hours: Long): Long = TimeUnit.HOURS.toSeconds(hours)
    }
}
