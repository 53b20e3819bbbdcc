/*
 * Shared by LogWriter and the writer thread; the condition may only be awaited or signalled while
 * the lock is held.
 */
package tv.athena.klog.hide.writer

import java.util.concurrent.locks.ReentrantLock

/**
 * The lock that guards the log record queue, and the condition the writer thread waits on.
 */
internal object LogWriterSync {
    val lock = ReentrantLock()
    val condition = lock.newCondition()
}
