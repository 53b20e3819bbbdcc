package com.bytedance.bdtracker

import android.content.Context
import com.dralavo.davinci.editor.DavinciHolder
import java.io.File

/**
 * Output paths of the davinci editor, in DavinciOption.cacheDir or else the app's cache folder:
 * b() a new exported image, c() a new cut-out segment.
 */
class kg0 {
    companion object a {
        private fun dir(context: Context): File {
            val custom = DavinciHolder.getOption()?.cacheDir
            val dir = if (custom.isNullOrEmpty()) File(context.cacheDir, "davinci") else File(custom)
            if (!dir.exists()) dir.mkdirs()
            return dir
        }

        @JvmStatic
        fun b(context: Context): String =
            File(dir(context), "davinci_${System.currentTimeMillis()}.png").absolutePath

        @JvmStatic
        fun c(context: Context): String =
            File(dir(context), "segment_${System.currentTimeMillis()}.png").absolutePath
    }
}
