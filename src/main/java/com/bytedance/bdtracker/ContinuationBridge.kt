package com.bytedance.bdtracker

import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.Continuation as KotlinContinuation
import kotlin.coroutines.experimental.migration.toContinuation

/**
 * Continuation bridge.
 * Accepts an experimental-coroutines continuation and passes it on to the delegate
 * converted to a standard continuation.
 */
private class ContinuationBridge<T1, T2, R> : Function3<T1, T2, Continuation<R>, Any?> {
    private lateinit var delegate: Function3<T1, T2, KotlinContinuation<R>, Any?>

    /**
     * Each call converts the experimental continuation before delegating; the delegate must be
     * assigned first or this throws.
     */
    override fun invoke(p1: T1, p2: T2, continuation: Continuation<R>): Any? {
        return delegate.invoke(p1, p2, continuation.toContinuation())
    }
}
