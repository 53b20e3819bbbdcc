package tv.athena.http.api.annotations

/**
 * multipartType type
 * "multipart/form-data" default value
 * "multipart/mixed" other value
 *
 * suspendMultiPartPost(
 *      "filepost",
 *
 *      @Part("fileName") fileName: String,
 *      @Part("path") fileAbsolutePath: String,
 *      @Part("fileType") fileType: String,
 *
 *      timeout = Timeout(100, 100, 100),
 *      retry = 0,
 *      crossinline success: (Resp<T>) -> Unit,
 * )
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Part (val multipartType: String = "multipart/form-data")
