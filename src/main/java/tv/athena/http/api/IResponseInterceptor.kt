/*
 * Receives a request with its possibly null response, a time value and an optional throwable, and
 * may throw IOException.
 */
package tv.athena.http.api

import java.io.IOException

interface IResponseInterceptor {
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>, response: IResponse<*>?, successTime: Long, throwable: Throwable?)
}
