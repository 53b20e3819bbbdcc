package tv.athena.http.api.annotations

/**
 * param key-value, map the param to body
 * suspendPost(
 *      "posts",
 *      params = mapOf(
 *          "userId" to "666",
 *          "date" to System.currentTimeMillis()
 *      )
 * )
 * request without custom body type, the body will be https://api.github.com/posts:
 * {
 *  "userId":"666",
 *  "date":123456778
 * }
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PostParamMap
