/*
 * Right is the sole subtype, and right() has to be called on an existing Either.
 */
package tv.athena.util

/**
 * A value of one of two kinds; right(value) wraps a value as the right (success) kind.
 */
sealed class Either {
    class Right(val value: Any?) : Either()

    fun right(value: Any?): Right = Right(value)
}
