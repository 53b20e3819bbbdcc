/*
 * A response giving its status code and a typed result that may be null.
 */
package tv.athena.http.api

interface IResponse<T> {

    fun getStatusCode(): Int

    fun getResult(): T?

    class ResponseMarker
}
