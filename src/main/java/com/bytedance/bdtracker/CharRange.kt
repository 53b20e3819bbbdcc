/*
 * A closed range of characters stepping by one, with value equality: any two empty ranges are
 * equal and hash to -1, and non-empty ranges compare by first and last.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bytedance.bdtracker

public class CharRange(
    start: Char,
    endInclusive: Char
) : CharProgression(start, endInclusive, 1), ClosedRange<Char> {

    override val start: Char get() = first

    override val endInclusive: Char get() = last

    override fun equals(other: Any?): Boolean =  other is CharRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)

    /**
     * Example: 'a'..'c' hashes to 31*97+99 = 3106.
     */
    override fun hashCode(): Int =  if (isEmpty()) -1 else (31 * first.toInt() + last.toInt())

    override fun isEmpty(): Boolean =  first > last

    override fun toString(): String =  "$first..$last"

    companion object {

        /**
         * Empty because first is greater than last.
         */
        public val EMPTY: CharRange =  CharRange('\u0001', '\u0000')
    }
}
