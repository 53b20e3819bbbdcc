/*
 * Its one method, scheduleRetry, receives the total and the read byte counts; the type parameter T
 * appears in no signature.
 */
package com.bytedance.bdtracker

/**
 * Told the bytes read so far of a response body (ProgressRequestBody).
 */
interface ProgressCallback<T> {
    fun scheduleRetry(total: Long, read: Long)
}
