/*
 * Singleton no-argument function object; invoke runs no code.
 */
package tv.athena.util.image

internal object YYImageUtilsResizeAndRotateImageClosure : () -> Unit {
    override fun invoke() {}
}
