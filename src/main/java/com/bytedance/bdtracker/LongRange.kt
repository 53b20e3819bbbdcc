/*
 * Defines a closed Long range with step 1 on top of LongProgression, exposing first and last as
 * start and endInclusive.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bytedance.bdtracker

public class LongRange public constructor(start: Long, endInclusive: Long)
    : LongProgression(start, endInclusive, 1), ClosedRange<Long> {

    override val start: Long get() = first
    override val endInclusive: Long get() = last

    /**
     * Any two empty ranges are equal, so 5..2 equals 1..0. For this reason hashCode returns -1 for
     * every empty range, which keeps it consistent with equals.
     */
    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Long. */
        public val EMPTY: LongRange = LongRange(1, 0)
    }
}
