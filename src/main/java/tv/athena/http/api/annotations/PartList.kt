package tv.athena.http.api.annotations

/**
 * multipartType type
 * "multipart/form-data" other value
 * "multipart/mixed" default value
 *
 * inline fun <reified T : Any> suspendMultiPartPost(
 *  url: String,
 *
 * @PartList("fileBodys")
 *  list: List<PartFile>,
 *
 *  timeout: Timeout = Timeout(500, 500, 500),
 *  retry: Int = 0,
 *  crossinline success: (Resp<T>) -> Unit
 * ) {}
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PartList (val multipartType: String = "multipart/mixed")
