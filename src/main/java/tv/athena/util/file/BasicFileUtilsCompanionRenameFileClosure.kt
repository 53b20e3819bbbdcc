/*
 * Singleton no-argument function object whose invoke body does nothing.
 */
package tv.athena.util.file

internal object BasicFileUtilsCompanionRenameFileClosure : () -> Unit {
    override fun invoke() {}
}
