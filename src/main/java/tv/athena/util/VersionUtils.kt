/*
 * getLocalVersion never returns null: a missing versionName or any PackageManager exception gives
 * a Version with empty text.
 */
package tv.athena.util

import android.content.Context

/**
 * The installed app's version.
 */
object VersionUtils {

    class Version(private val versionName: String) {
        fun getVersionName(): String = versionName
    }

    @JvmStatic
    fun getLocalVersion(context: Context): Version {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            Version(info.versionName ?: "")
        } catch (e: Exception) {
            Version("")
        }
    }
}
