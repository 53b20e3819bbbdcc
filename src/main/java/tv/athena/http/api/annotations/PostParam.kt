package tv.athena.http.api.annotations

/**
 * param key-value, append param to body
 * suspendPost(
 *      "posts"
 *      @PostParam("userId") userId :String = "666",
 * )
 * request without custom body type, the body will be https://api.github.com/posts:
 * {
 *  "userId":"666"
 * }
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PostParam(val key: String)
