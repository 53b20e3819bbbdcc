/*
 * Accepts only file names ending in lowercase .jpg, so a name such as a.JPG is rejected.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import java.io.File
import java.io.FilenameFilter

internal object ThumbnailJpgFilter : FilenameFilter {
    override fun accept(dir: File, fileName: String): Boolean {
        return fileName.endsWith(".jpg")
    }
}
