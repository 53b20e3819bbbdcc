/*
 * Routes ICallback events to an HttpWrapper: non-null results go to its success handler; null
 * results and errors go to its failure handler.
 */
package tv.athena.httpadapter

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class HttpWrapperCallback<T : Any> : ICallback<T> {

    /**
     * Both must be set before any callback runs, or reading them throws.
     */
    lateinit var wrapper: HttpWrapper<T>
    lateinit var request: IRequest<T>

    override fun onResponse(response: IResponse<T>) {
        response.getResult()?.let {
            wrapper._success(it)
        } ?: wrapper._fail(
            request,
            Exception("statusCode :${response.getStatusCode()} result is null")
        )
    }

    override fun onError(request: IRequest<T>, e: Throwable?) {
        wrapper._fail(request, e ?: Exception("http request error "))
    }
}
