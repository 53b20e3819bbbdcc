/*
 * Wraps a Continuation from the current coroutine API so it can be used where the experimental
 * API's Continuation is required. The context is converted once, at construction. Both resume
 * calls pass straight through to the wrapped continuation.
 */
package com.bytedance.bdtracker

import kotlin.coroutines.Continuation
import kotlin.coroutines.experimental.CoroutineContext
import kotlin.coroutines.experimental.migration.toExperimentalCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ContinuationAdapter<T>(continuation: Continuation<T>) :
    kotlin.coroutines.experimental.Continuation<T> {
    val continuation = continuation
    override val context: CoroutineContext = continuation.context.toExperimentalCoroutineContext()
    override fun resume(value: T) {
        continuation.resume(value)
    }
    override fun resumeWithException(exception: Throwable) {
        continuation.resumeWithException(exception)
    }
}
