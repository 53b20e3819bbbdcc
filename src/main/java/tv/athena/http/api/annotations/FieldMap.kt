package tv.athena.http.api.annotations

/**
 * For x-www-form-urlencoded method, which field you want to add object to request body.
 *
 * For example:
 * "date" to 13923920
 * map this param field to:
 * {
 *  "date":"13923920"
 * }
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldMap
