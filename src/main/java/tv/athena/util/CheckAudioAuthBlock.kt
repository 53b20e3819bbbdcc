/*
 * Singleton no-argument function whose invocation does nothing and returns Unit.
 */
package tv.athena.util

internal object CheckAudioAuthBlock : () -> Unit {
    override fun invoke() {
    }
}
