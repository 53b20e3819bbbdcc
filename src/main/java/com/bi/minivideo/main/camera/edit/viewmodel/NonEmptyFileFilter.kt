/*
 * Accepts only regular files of at least one byte, so directories and empty files are rejected.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import java.io.File
import java.io.FileFilter

internal object NonEmptyFileFilter : FileFilter {
    override fun accept(pathname: File): Boolean = pathname.isFile && pathname.length() > 0L
}
