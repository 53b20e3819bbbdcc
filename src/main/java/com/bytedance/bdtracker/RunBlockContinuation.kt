/*
 * Continuation adapter for the experimental coroutines API. Resuming it runs block and passes the
 * value, or anything thrown, on to continuation. Both block and continuation must be set before
 * the first resume.
 */
package com.bytedance.bdtracker

import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.CoroutineContext
import kotlin.coroutines.experimental.intrinsics.COROUTINE_SUSPENDED

/**
 * 包装 Continuation：恢复时执行 block，并把结果交给原 continuation
 */
class RunBlockContinuation : Continuation<Unit> {
    lateinit var block: () -> Any?
    var continuation: Continuation<Any?>? = null

    override fun resume(value: Unit) {
        val c = continuation
        try {
            val result = block.invoke()
            // A block that returns COROUTINE_SUSPENDED delivers its result later, so nothing is
            // passed on now.
            if (result !== COROUTINE_SUSPENDED) {
                c!!.resume(result)
            }
        } catch (e: Throwable) {
            c!!.resumeWithException(e)
        }
    }

    override fun resumeWithException(exception: Throwable) {
        continuation!!.resumeWithException(exception)
    }

    override val context: CoroutineContext
        get() = continuation!!.context
}
