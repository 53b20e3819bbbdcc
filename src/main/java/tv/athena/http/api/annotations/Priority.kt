package tv.athena.http.api.annotations

/**
 * request priority level
 * suspendGet(){
 *     //Hi, I am a high priority request!
 * })
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Priority(val level: Int = 1)
