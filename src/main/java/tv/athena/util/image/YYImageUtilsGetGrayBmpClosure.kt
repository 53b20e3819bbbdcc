/*
 * No-argument singleton function object with an empty invoke body.
 */
package tv.athena.util.image

internal object YYImageUtilsGetGrayBmpClosure : () -> Unit {
    override fun invoke() {}
}
