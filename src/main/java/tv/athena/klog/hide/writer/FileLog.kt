/*
 * The fields are unguarded and SimpleDateFormat is not thread-safe, which is why only one thread
 * may call in. logWrite drops lines below the level and echoes lines to logcat when that is
 * enabled. It appends one line and only then checks the size, so a file can pass the limit by one
 * line before it rolls.
 */
package tv.athena.klog.hide.writer

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes log lines to a file, used by the writer thread only: open starts a file in a folder,
 * logWrite appends a line at or above the level, a file over the size limit is rolled over to
 * "<name>.<n>.txt".
 */
internal object FileLog {
    private var writer: Writer? = null
    private var file: File? = null
    private var logLevel = Log.VERBOSE
    /**
     * 4 MiB, that is 4,194,304 bytes, until fileMaxSize changes it.
     */
    private var maxFileSize = 4 * 1024 * 1024
    private var console = false
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /** Opens "<logDir>/<name>.txt" (cacheDir is where the log goes when logDir is empty). */
    fun open(logDir: String, cacheDir: String, name: String, level: Int, mode: Int) {
        close()
        logLevel = level
        val dir = File(if (logDir.isNotEmpty()) logDir else cacheDir)
        dir.mkdirs()
        file = File(dir, "$name.txt")
        // Append mode: reopening continues the same file instead of truncating it.
        writer = FileWriter(file, true)
    }

    fun logWrite(level: Int, tag: String, message: String, threadName: String, threadId: Int,
                 pid: Int, timestamp: Long, line: Long, fileName: String) {
        if (level < logLevel) {
            return
        }
        if (console) {
            Log.println(level, tag, message)
        }
        val out = writer ?: return
        out.write("${dateFormat.format(Date(timestamp))} $pid-$threadId/$threadName $tag [$fileName:$line] $message\n")
        rollIfFull()
    }

    fun flush(force: Boolean) {
        writer?.flush()
    }

    fun close() {
        writer?.close()
        writer = null
    }

    fun level(level: Int) {
        logLevel = level
    }

    fun fileMaxSize(size: Int) {
        maxFileSize = size
    }

    fun useConsoleLog(enabled: Boolean) {
        console = enabled
    }

    private fun rollIfFull() {
        val current = file ?: return
        // length counts only what has reached the file; text still buffered in the writer is not
        // seen until it is flushed or closed.
        if (current.length() < maxFileSize) {
            return
        }
        writer?.close()
        val name = current.name.removeSuffix(".txt")
        // Example: with app.1.txt and app.2.txt present, the full app.txt becomes app.3.txt, so
        // the highest number is the newest.
        var n = 1
        while (File(current.parentFile, "$name.$n.txt").exists()) {
            n++
        }
        current.renameTo(File(current.parentFile, "$name.$n.txt"))
        // The new writer recreates "<name>.txt", so lines always go to that name.
        writer = FileWriter(current, true)
    }
}
