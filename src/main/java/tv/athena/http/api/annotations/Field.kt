package tv.athena.http.api.annotations

/**
 * For x-www-form-urlencoded method, which field you want to add to request body.
 *
 * key: which field you want to add, example:
 * formUrlEncodePost {
 *      ... data?:Any,
 *      @Field("name") data2: String
 * }
 * is the same as suspendFormUrlEncodePost to send below param:
 * {
 *  "name":"HttpAthena"
 * }
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field(val key: String)
