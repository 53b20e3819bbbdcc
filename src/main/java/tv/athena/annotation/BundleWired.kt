package tv.athena.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Used for declaring a field to be Intent bundle data.
 *
 * @property name the key used for searching bundle data
 * @property required whether the data has to be existed in Intent.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD)
annotation class BundleWired(
    val name: String,
    val required: Boolean = false
)
