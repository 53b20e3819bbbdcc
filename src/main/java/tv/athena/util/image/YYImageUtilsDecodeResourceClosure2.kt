/*
 * Function object with no parameters; invoke performs no work.
 */
package tv.athena.util.image

internal object YYImageUtilsDecodeResourceClosure2 : () -> Unit {
    override fun invoke() {}
}
