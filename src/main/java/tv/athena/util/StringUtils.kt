/*
 * Null-safe; whitespace-only text counts as not empty.
 */
package tv.athena.util

object StringUtils {
    /** True for null or "". */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
