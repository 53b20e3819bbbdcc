/*
 * Tags functions with a delay and a scheduler value, both defaulting to zero and readable through
 * reflection at runtime.
 */
package tv.athena.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MessageBinding(val delay: Long = 0,
                                val scheduler: Int = 0)
