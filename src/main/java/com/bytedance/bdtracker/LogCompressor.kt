/*
 * Zips a log file or directory next to itself, under the same base name with a .zip extension.
 * compress has compressFile and addToZip write the archive to a .tmp file first. replaceFile then
 * renames that file over any existing .zip. The source file is left in place.
 */
package com.bytedance.bdtracker

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import tv.athena.klog.api.KLog

object LogCompressor {

    fun compress(srcFile: File) {
        val fileName = srcFile.name
        val parentPath = srcFile.parent
        // The base name is everything before the first dot, so app.2021.log becomes app.tmp and
        // then app.zip; a name with no dot makes substring throw.
        val tempFileName = parentPath + File.separator + fileName.substring(0, fileName.indexOf(".")) + ".tmp"
        compressFile(null, srcFile, tempFileName)
        val compressedFile = File(tempFileName)
        val newPath = parentPath + File.separator + fileName.substring(0, fileName.indexOf(".")) + ".zip"
        val newFile = File(newPath)
        replaceFile(compressedFile, newFile)
    }

    private fun compressFile(newZip: ZipOutputStream?, srcFile: File, tempFileName: String) {
        // Errors from addToZip are logged, not rethrown, and the stream is closed in every case,
        // so compress still goes on to rename whatever was written.
        val zip = newZip ?: ZipOutputStream(FileOutputStream(File(tempFileName)))
        try {
            addToZip(srcFile, zip, srcFile.name)
        } catch (e: Exception) {
            KLog.e("LogCompress", "compressFile", e)
        } finally {
            zip.flush()
            zip.close()
        }
    }

    @Throws(Exception::class)
    private fun addToZip(file: File, zip: ZipOutputStream, parentPath: String) {
        var parent = parentPath
        if (file.isFile) {
            zip.putNextEntry(ZipEntry(parent))
            val bufferedInputStream = BufferedInputStream(FileInputStream(file))
            val bytes = ByteArray(1024)
            var read: Int
            while (bufferedInputStream.read(bytes, 0, bytes.size).also { read = it } != -1) {
                zip.write(bytes, 0, read)
            }
            bufferedInputStream.close()
            zip.closeEntry()
        } else {
            val files = file.listFiles()
            if (files == null || files.isEmpty()) {
                zip.putNextEntry(ZipEntry(parent + File.separator))
                zip.closeEntry()
            } else {
                for (childFile in files) {
                    addToZip(childFile, zip, parent + File.separator + childFile.name)
                }
            }
        }
    }

    private fun replaceFile(srcFile: File, destFile: File) {
        if (srcFile.exists()) {
            if (destFile.exists()) {
                // The older archive is deleted first so that renameTo does not collide with it.
                destFile.delete()
            }
            srcFile.renameTo(destFile)
        }
    }
}
