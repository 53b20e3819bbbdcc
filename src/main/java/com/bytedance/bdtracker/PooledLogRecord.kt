/*
 * Keeps a small free list of log records so callers can reuse objects instead of allocating one
 * per log line. obtain pops the head of a singly linked list threaded through nextPooled, or
 * builds a new record when the list is empty; recycle clears the fields and pushes the record
 * back. Both lock on the class object, which guards the shared head and count.
 */
package com.bytedance.bdtracker

import tv.athena.klog.api.IKLogFlush

class PooledLogRecord {
    var level: Int = 0

    var seqNo: Int = 0

    var flags: Int = 0

    var pid: Int = 0

    var timestamp: Long = 0L

    var duration: Long = 0L

    var enabled: Boolean = false

    var threadId: Int = 0

    var flusher: IKLogFlush? = null
        private set
    var nextPooled: PooledLogRecord? = null
    private var poolIndex: Int = 0

    var tag: String = ""

    var message: String = ""

    var threadName: String = ""

    var fileName: String = ""

    var methodName: String = ""

    var extra: String = ""

    var stackTrace: String = ""

    private val maxPoolSize = 50

    fun recycle() {
        seqNo = 0
        tag = ""
        message = ""
        threadName = ""
        fileName = ""
        flags = 0
        pid = 0
        timestamp = 0L
        duration = 0L
        enabled = false
        threadId = 0
        methodName = ""
        extra = ""
        stackTrace = ""

        flusher = null

        synchronized(PooledLogRecord::class.java) {
            // Records beyond the cap of 50 are not linked in and are left to the garbage
            // collector; for example, at a pool size of 50 the call only clears the fields.
            if (sPoolSize < maxPoolSize) {
                nextPooled = sPoolHead
                sPoolHead = this
                sPoolSize++
            }
        }
    }

    companion object {
        private var sPoolHead: PooledLogRecord? = null
        private var sPoolSize = 0

        fun obtain(): PooledLogRecord {
            synchronized(PooledLogRecord::class.java) {
                if (sPoolHead != null) {
                    val record = sPoolHead
                    sPoolHead = record!!.nextPooled
                    // Detaching the link keeps the handed-out record from holding on to the rest
                    // of the pool list.
                    record.nextPooled = null
                    record.poolIndex = 0
                    sPoolSize--
                    return record
                }
            }
            return PooledLogRecord()
        }
    }
}
