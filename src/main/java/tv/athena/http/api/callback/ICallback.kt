package tv.athena.http.api.callback

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

/**
 * Receives the outcome of one request: onResponse on success, onError with a possibly null cause
 * on failure.
 */
interface ICallback<T> {

    /**
     * Called when the request succeeded.
     */
    fun onResponse(response: IResponse<T>)

    /**
     * Called when the request failed.
     */
    fun onError(request: IRequest<T>, e: Throwable?)
}
