/*
 * Resolves the directory used for editor output and builds file paths inside it. getCacheDirPath
 * prefers a cacheDir set in DavinciHolder's option. Otherwise it uses a davinci_editor folder
 * under the internal cache when external storage is unmounted and removable, and under the
 * external cache dir in all other cases. It creates the folders as needed.
 */
package com.bytedance.bdtracker

import android.content.Context
import android.os.Environment

import com.dralavo.davinci.editor.DavinciHolder

import java.io.File

class DavinciCache {
    companion object {
        fun getCacheDirPath(context: Context?): String? {
            if (DavinciHolder.getOption()?.cacheDir != null) {
                DavinciHolder.getOption()?.cacheDir?.let { cacheDir ->
                    return cacheDir
                }
            } else if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED
                && Environment.isExternalStorageRemovable()
            ) {
                val cacheDir = context?.cacheDir
                // mkdir creates only one level, so the cache dir is made before its davinci_editor
                // child.
                if (cacheDir != null && !cacheDir.exists()) {
                    cacheDir.mkdir()
                }
                val fold =
                    File(context?.cacheDir.toString() + File.separator + "davinci_editor")
                if (!fold.exists()) {
                    fold.mkdir()
                }
                return context?.cacheDir.toString() + File.separator + "davinci_editor"
            } else {
                val externalCacheDir = context?.externalCacheDir
                if (externalCacheDir != null && !externalCacheDir.exists()) {
                    externalCacheDir.mkdir()
                }
                val fold =
                    File(context?.externalCacheDir.toString() + File.separator + "davinci_editor")
                if (!fold.exists()) {
                    fold.mkdir()
                }
                return context?.externalCacheDir.toString() + File.separator + "davinci_editor"
            }
            return null
        }

        fun buildResultPath(context: Context): String {
            // The millisecond timestamp gives each result its own file, while buildSegmentPath
            // reuses one fixed name that each later call overwrites.
            return getCacheDirPath(context) + File.separator + "de_result_" + System.currentTimeMillis() + ".png"
        }
        fun buildSegmentPath(context: Context): String {
            return getCacheDirPath(context) + File.separator + "segment_result.png"
        }
    }

}
