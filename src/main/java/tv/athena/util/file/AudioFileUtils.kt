/*
 * Checks whether a directory path can be written to, creating the directory and any missing
 * parents first, and publishes a list of audio file suffixes. The private helper ensureFolder
 * always runs before the canWrite check, so a path that cannot be created returns false without
 * any write test.
 */
package tv.athena.util.file

import java.io.File
import java.util.regex.Pattern

@Deprecated("old stuff")
class AudioFileUtils internal constructor() : FileTypes() {

    companion object {
        private var aacSuffix = ".aac"

        private var wavSuffix = ".wav"

        private var m4aSuffix = ".m4a"

        /**
         * 非法文件名正则表达式
         */
        private val SPECIAL_CHARACTER_PATTERN = Pattern.compile("[^A-Za-z0-9]")

        /**
         * 音频文件后缀
         */
        val VALID_AUD_SUFFIXES = arrayOf(
            aacSuffix, wavSuffix, m4aSuffix, ".rec", ".mp4", ".rec2"
        )

        /**
         * Helper method to create & ensure the desired path description
         */
        @JvmStatic
        private fun ensureFolder(path: String): Boolean {
            var ret: Boolean
            val file = File(path)
            ret = if (!file.exists()) {
                // mkdirs returns false when creation fails, so an uncreatable path returns false
                // at once; any existing path, even a plain file, counts as ensured.
                if (!file.mkdirs()) {
                    return false
                }
                true
            } else {
                true
            }
            return ret
        }

        @JvmStatic
        fun isWritableFolder(strFolder: String): Boolean {
            return if (!ensureFolder(strFolder)) false else {
                val folder = File(strFolder)
                folder.canWrite()
            }
        }
    }
    object Holder
}
