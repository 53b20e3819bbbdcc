/*
 * Reads the application's manifest meta-data through PackageManager and returns the value's
 * toString, so an integer channel comes back as digits. A failed lookup also returns empty text.
 */
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel, read from the UMENG_CHANNEL manifest meta-data ("" when absent).
 */
object ChannelUtils {

    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
