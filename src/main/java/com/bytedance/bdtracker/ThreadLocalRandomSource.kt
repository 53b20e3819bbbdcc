/*
 * Kotlin Random that fetches the calling thread's ThreadLocalRandom on every use, so each thread
 * draws from its own generator. nextInt(from, until) is forwarded directly and excludes until. The
 * suppression allows subclassing the internal AbstractPlatformRandom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.bytedance.bdtracker

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/**
 * Implementation of [Random] that delegates to the current [ThreadLocalRandom].
 */
internal class ThreadLocalRandomSource : AbstractPlatformRandom() {
    override val impl: Random
        get() = ThreadLocalRandom.current()

    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from,until)
    }
}
