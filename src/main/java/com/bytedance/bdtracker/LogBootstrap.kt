/*
 * start first trims the log folder, then opens the file log under LogWriterSync's lock and sets
 * the per-file size limit. trim deletes whole files, oldest modification time first, until the
 * remaining total is within maxSize.
 */
package com.bytedance.bdtracker

import android.util.Log
import tv.athena.klog.hide.writer.FileLog
import tv.athena.klog.hide.writer.LogWriterSync
import tv.athena.util.RuntimeInfo
import java.io.File

/**
 * Opens the file log with LogConfig's settings: first removes the oldest log files while the
 * folder holds more than the total limit, then opens "<name>.txt" in the log folder.
 */
object LogBootstrap {
    private const val TAG = "LogBootstrap"

    @JvmStatic
    fun start() {
        val logDir = LogConfig.getLogDir() ?: ""
        trim(logDir, LogConfig.maxSize)
        // Holding the lock across open and fileMaxSize makes other code that takes this lock wait
        // until both are done.
        LogWriterSync.lock.lock()
        try {
            FileLog.open(logDir, RuntimeInfo.sAppContext.cacheDir.absolutePath, LogConfig.name, LogConfig.level, 0)
            FileLog.fileMaxSize(LogConfig.singleMaxSize)
        } catch (e: Exception) {
            // The file log may not be open at this point, so the failure goes to android.util.Log.
            Log.e(TAG, "open log failed: " + e.message)
        } finally {
            LogWriterSync.lock.unlock()
        }
    }

    private fun trim(logDir: String, maxSize: Long) {
        val files = File(logDir).listFiles() ?: return
        val sorted = files.filter { it.isFile }.sortedBy { it.lastModified() }.toMutableList()
        var total = sorted.map { it.length() }.sum()
        // Example: files of 60, 30 and 20 MB, oldest first, with a 100 MB limit. The 60 MB file is
        // deleted and 50 MB remain.
        while (total > maxSize && sorted.isNotEmpty()) {
            val oldest = sorted.removeAt(0)
            total -= oldest.length()
            oldest.delete()
        }
    }
}
