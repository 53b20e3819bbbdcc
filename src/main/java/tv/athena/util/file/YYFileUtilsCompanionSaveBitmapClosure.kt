/*
 * No-argument function object; calling its invoke has no effect.
 */
package tv.athena.util.file

internal object YYFileUtilsCompanionSaveBitmapClosure : () -> Unit {
    override fun invoke() {}
}
