/*
 * Singleton function object taking no arguments; invoking it has no effect.
 */
package tv.athena.util

internal object ConvertTimeToLongBlock : () -> Unit {
    override fun invoke() {
    }
}
