/*
 * The try makes an exception from externalCacheDir take the same fallback as a null result, so
 * getCacheDir returns the internal cache whenever the external one is unavailable.
 */
package tv.athena.util

import android.content.Context
import java.io.File

/**
 * The app's own folders: the cache folder (external when mounted, else internal) and the
 * internal files folder.
 */
object StorageUtils {

    @JvmStatic
    fun getCacheDir(context: Context): File {
        val external = try {
            context.externalCacheDir
        } catch (e: Exception) {
            null
        }
        return external ?: context.cacheDir
    }

    @JvmStatic
    fun getDataDir(context: Context): File = context.filesDir
}
