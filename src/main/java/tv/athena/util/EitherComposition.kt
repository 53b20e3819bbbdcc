/*
 * Composes two functions, so invoking with an A runs first, then second on its result.
 */
package tv.athena.util

internal class EitherComposition<A, B, C>(private val first: ((A) -> B), private val second: ((B) -> C)) : (A) -> C {
    override fun invoke(p1: A): C {
        val bResult = first(p1)
        return second(bResult)
    }
}
