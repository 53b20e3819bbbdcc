/*
 * Lets an interceptor from the current coroutine API act as an experimental-API
 * ContinuationInterceptor. It registers under the experimental interceptor key. Each continuation
 * is converted to the current form, passed to the wrapped interceptor, and the result is converted
 * back.
 */
package com.bytedance.bdtracker

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.CoroutineContext
import kotlin.coroutines.experimental.migration.toContinuation
import kotlin.coroutines.experimental.migration.toExperimentalContinuation

internal class InterceptorContextAdapter(val interceptor: ContinuationInterceptor) :
    kotlin.coroutines.experimental.ContinuationInterceptor {
    override val key: CoroutineContext.Key<*>
        get() = kotlin.coroutines.experimental.ContinuationInterceptor
    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
        return interceptor.interceptContinuation(continuation.toContinuation()).toExperimentalContinuation()
    }
}
