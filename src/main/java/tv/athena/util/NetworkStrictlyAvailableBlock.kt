/*
 * Singleton zero-argument function whose invoke body is empty, returning Unit.
 */
package tv.athena.util

internal object NetworkStrictlyAvailableBlock : () -> Unit {
    override fun invoke() {
    }
}
