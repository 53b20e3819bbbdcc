package tv.athena.http.api.annotations

/**
 * In Http, request a total url. Not combined with baseurl & annotation's url value
 *
 * For Example:
 *      fun getSingleUserInfoTest(
 *              baseUrl: String? = null,
 *              @Url
 *              url: String,
 *              @Task
 *              req: Req? = null
 *      )
 *      it will be an independent url.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Url
