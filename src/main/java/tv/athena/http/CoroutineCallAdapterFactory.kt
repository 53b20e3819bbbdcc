/*
 * Adapts requests to coroutine Deferred results: newAdapter accepts only methods whose raw return
 * type is Deferred, and DeferredAdapter starts the request at once and completes the Deferred from
 * its callback. Cancelling the Deferred cancels the request; instances come only from create().
 */
package tv.athena.http

import java.lang.reflect.Type
import kotlinx.coroutines.experimental.CompletableDeferred
import kotlinx.coroutines.experimental.Deferred
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.http.api.callback.ICallback
import tv.athena.util.TypeUtils

/**
 * Serves service methods that return Deferred<T>: the request runs at once and the Deferred
 * completes with its result (or its error); cancelling the Deferred cancels the request.
 */
class CoroutineCallAdapterFactory private constructor() : RequestAdapter.Factory() {

    override fun newAdapter(type: Type, annotations: Array<out Annotation>, service: IHttpService): RequestAdapter<*, *>? {
        // Any other raw return type gets null from this factory.
        if (TypeUtils.getRawType(type) != Deferred::class.java) {
            return null
        }
        return DeferredAdapter()
    }

    private class DeferredAdapter : RequestAdapter<Any, Deferred<Any?>> {
        override fun adapt(request: IRequest<Any>): Deferred<Any?> {
            val deferred = CompletableDeferred<Any?>()
            // Registered before execute, so a cancel while the request runs still reaches
            // request.cancel(); normal or failed completion leaves the request alone.
            deferred.invokeOnCompletion {
                if (deferred.isCancelled) {
                    request.cancel()
                }
            }
            request.execute(object : ICallback<Any> {
                override fun onResponse(response: IResponse<Any>) {
                    // Has no effect if the Deferred was already cancelled.
                    deferred.complete(response.getResult())
                }

                override fun onError(request: IRequest<Any>, e: Throwable?) {
                    // A null error becomes a generic Exception, so an awaiting caller always gets
                    // a throwable.
                    deferred.completeExceptionally(e ?: Exception("http request error"))
                }
            })
            return deferred
        }
    }

    companion object {
        @JvmStatic
        fun create(): CoroutineCallAdapterFactory = CoroutineCallAdapterFactory()
    }
}
