/*
 * Supplies Kotlin's internal PlatformImplementations hook for attaching suppressed exceptions by
 * delegating to Throwable.addSuppressed; the file-level Suppress lets this class extend and
 * override that internal member.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.bytedance.bdtracker

import kotlin.internal.PlatformImplementations

internal open class SuppressedExceptionHandler : PlatformImplementations() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
