/*
 * Takes queued PooledLogRecords one at a time under LogWriterSync's lock and dispatches each by
 * level to a FileLog operation. While the queue is empty the thread waits on LogWriterSync's
 * condition, so it only proceeds after that condition is signalled.
 */
package tv.athena.klog.hide.writer

import android.os.Process
import android.util.Log
import com.bytedance.bdtracker.PooledLogRecord
import tv.athena.klog.api.IKLogFlush
import tv.athena.klog.api.KLog
import tv.athena.util.kotlin.tagOf
import java.util.Queue

/**
 * 写log文件的线程
 */
internal class LogWriteThread(private val mQueue: Queue<PooledLogRecord>) : Thread() {
    private val tag = "WriteLogThread"
    /**
     * Skips null, which poll returns if the queue is still empty after the single await in run
     * wakes.
     */
    fun handleMessage(record: PooledLogRecord?) {
        if (record == null) {
            return
        }
        val level = record.level
        when (level) {
            7 -> FileLog.logWrite(
                record.seqNo, record.tag, record.message, record.threadName,
                record.flags, record.pid, record.timestamp,
                record.duration, record.fileName
            )
            1 -> FileLog.open(
                record.extra, record.stackTrace,
                record.methodName, record.seqNo, 0
            )
            2 -> {
                // Flushes FileLog first, then the record's own flusher if one is attached.
                FileLog.flush(true)
                val flush: IKLogFlush? = record.flusher
                if (flush != null) {
                    flush.flush(true)
                }
            }
            3 -> FileLog.close()
            4 -> FileLog.level(record.seqNo)
            5 -> FileLog.fileMaxSize(record.threadId)
            6 -> FileLog.useConsoleLog(record.enabled)
            else -> {
            }
        }
        // Recycled only after all its fields are read.
        record.recycle()
    }

    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND)
        while (true) {
            try {
                LogWriterSync.lock.lock()
                try {
                    // wait until a record has been queued
                    if (mQueue.isEmpty()) {
                        LogWriterSync.condition.await()
                    }
                    handleMessage(mQueue.poll())
                } catch (e: Exception) {
                    // Errors while handling are logged and the loop continues; the lock is still
                    // released in finally.
                    KLog.e(tag, e.message ?: "")
                } finally {
                    LogWriterSync.lock.unlock()
                }
            } catch (e: Exception) {
                Log.i(tagOf(), "handleMessage exception:" + e.message)
            }
        }
    }
}
