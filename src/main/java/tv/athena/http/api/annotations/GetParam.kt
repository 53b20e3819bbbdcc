package tv.athena.http.api.annotations

/**
 * param key-value, and append to url
 * suspendGet(
 *      "posts"
 *      @GetParam("userId") userId :String = "666",
 * )
 * uri will be https://api.github.com/posts?userId=666
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class GetParam(val key: String)
