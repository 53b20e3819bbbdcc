/*
 * Builds unique output file paths for the editor. Both kinds go in one folder: the editor option's
 * cacheDir, or a "davinci" folder under the app cache when that option is unset.
 */
package com.bytedance.bdtracker

import android.content.Context
import com.dralavo.davinci.editor.DavinciHolder
import java.io.File

/**
 * Output paths of the davinci editor, in DavinciOption.cacheDir or else the app's cache folder:
 * newExportImagePath() a new exported image, newSegmentPath() a new cut-out segment.
 */
class DavinciOutputPaths {
    companion object {
        private fun dir(context: Context): File {
            val custom = DavinciHolder.getOption()?.cacheDir
            // A null or empty cacheDir falls back to the app cache's "davinci" folder.
            val dir = if (custom.isNullOrEmpty()) File(context.cacheDir, "davinci") else File(custom)
            // The folder is created on each call if it is missing, so paths stay writable after
            // the cache has been cleared.
            if (!dir.exists()) dir.mkdirs()
            return dir
        }

        @JvmStatic
        fun newExportImagePath(context: Context): String =
            File(dir(context), "davinci_${System.currentTimeMillis()}.png").absolutePath

        @JvmStatic
        fun newSegmentPath(context: Context): String =
            File(dir(context), "segment_${System.currentTimeMillis()}.png").absolutePath
    }
}
