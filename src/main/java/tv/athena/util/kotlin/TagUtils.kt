/*
 * Builds a tag from the receiver's simple class name, or "TAG" when there is none.
 */
package tv.athena.util.kotlin

fun <T : Any> T.tagOf(): String {
    return this::class.simpleName ?: "TAG"
}
