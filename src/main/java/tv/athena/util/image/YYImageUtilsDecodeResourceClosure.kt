/*
 * Singleton no-argument function object whose invoke body is empty.
 */
package tv.athena.util.image

internal object YYImageUtilsDecodeResourceClosure : () -> Unit {
    override fun invoke() {}
}
