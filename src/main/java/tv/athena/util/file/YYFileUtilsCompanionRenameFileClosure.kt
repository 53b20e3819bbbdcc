/*
 * Singleton function object with no parameters and an empty invoke.
 */
package tv.athena.util.file

internal object YYFileUtilsCompanionRenameFileClosure : () -> Unit {
    override fun invoke() {}
}
