package tv.athena.http.api.annotations

/**
 * Add custom header
 * suspendGet("posts",
 *       @Header("key-value") headerKey: String,
 *       crossinline success: (Resp<T>) -> Unit,
 *  )
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Header(val key: String)
