package tv.athena.http.api.annotations

/**
 * Url Params. include the key-value, and append to url
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Query(val key: String)
