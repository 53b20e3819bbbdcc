/*
 * Records go onto a lock-free queue, and the condition is signalled under LogWriterSync.lock to
 * wake the writer thread. That thread runs as a daemon, so it does not keep the process alive.
 */
package tv.athena.klog.hide.writer

import com.bytedance.bdtracker.PooledLogRecord
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Hands log records to the writer thread, which writes them to the log file.
 */
object LogWriter {
    private val queue = ConcurrentLinkedQueue<PooledLogRecord>()
    private val thread by lazy { LogWriteThread(queue).apply { isDaemon = true; start() } }

    /** Writes what the log file has buffered to disk. */
    @JvmStatic
    fun flush() {
        val record = PooledLogRecord.obtain()
        record.level = 2
        post(record)
    }

    private fun post(record: PooledLogRecord) {
        // Touching the lazy property starts the writer thread before the first record is queued.
        thread
        LogWriterSync.lock.lock()
        try {
            queue.offer(record)
            LogWriterSync.condition.signal()
        } finally {
            LogWriterSync.lock.unlock()
        }
    }
}
