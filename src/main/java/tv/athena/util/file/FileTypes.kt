/*
 * Keeps a static suffix-to-MIME-type table filled once in the companion's init block, and tests
 * whether a path names an existing non-empty file. isValidFile returns false for an empty path, a
 * missing or zero-length file, and any exception thrown during the check.
 */
package tv.athena.util.file

import java.io.File
import java.util.HashMap

import tv.athena.util.StringUtils

@Deprecated("old stuff")
open class FileTypes {
    companion object {
        private var zipSuffix = ".zip"
        private var jpgSuffix = ".jpg"
        private var audioSuffix = ".aud"
        private val mimeTypes = HashMap<String, String>()

        /**
         * 文件是否有效
         *
         * @param filePath 文件路径
         *
         * @return true 有效 false 无效
         */
        @JvmStatic
        fun isValidFile(filePath: String): Boolean {
            if (StringUtils.isEmpty(filePath)) {
                return false
            }
            var isValid = false
            try {
                val file = File(filePath)
                // File.length() gives 0 for a missing file, so both checks must hold; an existing
                // 0-byte file still returns false.
                isValid = file.exists() && file.length() > 0
            } catch (ignored: Exception) {
            }
            return isValid
        }

        /**
         * Keys keep their leading dot; .aud, .speex and .spx all map to the same speex type.
         */
        init {
            mimeTypes[zipSuffix] = "application/zip"
            mimeTypes[".bmp"] = "image/bmp"
            mimeTypes[".gif"] = "image/gif"
            mimeTypes[".jpe"] = "image/jpeg"
            mimeTypes[".jpeg"] = "image/jpeg"
            mimeTypes[jpgSuffix] = "image/jpeg"
            mimeTypes[".png"] = "image/png"
            mimeTypes[".speex"] = "audio/speex"
            mimeTypes[".spx"] = "audio/speex"
            mimeTypes[audioSuffix] = "audio/speex"
        }
    }
}
