/*
 * execute hands the request and its callback unchanged to HttpManager.execute and returns whatever
 * that returns, so module code has one entry point for running requests.
 */
package tv.athena.http

import tv.athena.http.api.callback.ICallback

/**
 * Runs a request on the shared OkHttp client; the callback is told the outcome.
 */
internal object RequestExecutor {
    fun <T> execute(request: RequestImpl<T>, callback: ICallback<T>) = HttpManager.execute(request, callback)
}
