package tv.athena.http.api.annotations

/**
 * Delete Method type
 * baseUrlMapping: It means the baseUrls's key, which provided in HttpAthena init
 * url: It's a username request you want to get response.
 * It can be support reflection model and Resp<T> for example
 * suspendDelete("user1"){
 *     //Uri is: https://api.github.com/user1
 * }
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class DELETE(val baseUrlMapping: String = "", val url: String = "")
