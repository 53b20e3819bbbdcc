package tv.athena.http.api.annotations

/**
 * Add custom header
 * suspendGet("posts",
 *       @HeaderMap headerMap: Map<String,String>,
 *       crossinline success: (Resp<T>) -> Unit,
 *  )
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class HeaderMap
