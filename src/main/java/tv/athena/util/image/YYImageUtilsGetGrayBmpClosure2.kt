/*
 * Function object without parameters whose invoke call has no effect.
 */
package tv.athena.util.image

internal object YYImageUtilsGetGrayBmpClosure2 : () -> Unit {
    override fun invoke() {}
}
